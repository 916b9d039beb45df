/*
 * Plain holder for a page request: page number, page size and a condition object. Both ints
 * default to 0, and nothing enforces a positive size.
 */
package com.landedor.candy.project.moudle.post;

public class PagerParam {
    private int pageNum;
    private int pageSize;
    private ConditionBean condition;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    public void setCondition(ConditionBean condition) {
        this.condition = condition;
    }

    /**
     * Has no members.
     */
    public static class ConditionBean {
    }
}
