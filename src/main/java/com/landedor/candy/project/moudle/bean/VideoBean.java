/*
 * Plain holder for a list of video entries, each with display strings, a statistics object holding
 * three int counters, and a list of comments typed as Object. It has no status code, only the data
 * list.
 */
package com.landedor.candy.project.moudle.bean;

import java.util.List;

public class VideoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String nickname;
        /**
         * Underscored names are mirrored in the accessors, for example getVideo_url.
         */
        private String video_img;
        private String avatar;
        /**
         * The value is stored as given, and this class applies no decoding.
         */
        private String video_url;
        /**
         * Null until set, so reading a count needs a null check on this object first.
         */
        private StatisticsBean statistics;
        /**
         * The element type is Object, so each element must be cast before use.
         */
        private List<Object> comments;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getVideo_img() {
            return video_img;
        }

        public void setVideo_img(String video_img) {
            this.video_img = video_img;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public StatisticsBean getStatistics() {
            return statistics;
        }

        public void setStatistics(StatisticsBean statistics) {
            this.statistics = statistics;
        }

        public List<Object> getComments() {
            return comments;
        }

        public void setComments(List<Object> comments) {
            this.comments = comments;
        }

        /**
         * Three independent counters, each reading 0 until set.
         */
        public static class StatisticsBean {
            private int zan;
            private int comment;
            private int play;

            public int getZan() {
                return zan;
            }

            public void setZan(int zan) {
                this.zan = zan;
            }

            public int getComment() {
                return comment;
            }

            public void setComment(int comment) {
                this.comment = comment;
            }

            public int getPlay() {
                return play;
            }

            public void setPlay(int play) {
                this.play = play;
            }
        }
    }
}
