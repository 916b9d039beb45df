/*
 * Shares content to WeChat through its open SDK. The two image methods create an API handle, stop
 * with a toast when WeChat is missing, wrap the bitmap as an image message with a thumbnail scaled
 * to width by height, and send it to a chat (session) or to the timeline. shareFont sends a fixed
 * text message to a chat using GlobalConfig.context.
 */
package com.landedor.candy.project.utils

import android.content.Context
import android.graphics.Bitmap
import android.taobao.windvane.config.GlobalConfig
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object shareUtils {

    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * 分享给好友
     */
    fun shareToFriend(bmp: Bitmap, context: Context) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID)
        if (!api.isWXAppInstalled) {
            CustomToasts.makeText("您还没有安装微信").show()
            return
        }
        val imgObj: WXImageObject = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        //设置缩略图
        val thumbBmp: Bitmap =
            Bitmap.createScaledBitmap(bmp, width, height, true)
        // The caller's bitmap is recycled here, so it must not be drawn or shared again after this
        // call.
        bmp.recycle()
        msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction =
            buildTransaction("img") //transaction字段用于唯一标识一个请求（必填）
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口，发送数据到微信
        api.sendReq(req)
    }
    /**
     * 分享到朋友圈
     */
    fun shareToCircle(bmp: Bitmap, context: Context) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID)
        if (!api.isWXAppInstalled) {
            CustomToasts.makeText("您还没有安装微信").show()
            return
        }
        val imgObj: WXImageObject = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        //设置缩略图
        val thumbBmp: Bitmap =
            Bitmap.createScaledBitmap(bmp, width, height, true)
        bmp.recycle()
        msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction =
            buildTransaction("img") //transaction字段用于唯一标识一个请求（必填）
        req.message = msg
        // The timeline scene is the only difference from shareToFriend.
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        //调用api接口，发送数据到微信
        api.sendReq(req)
    }

    /**
     * Thumbnail size for both image shares; nothing in this object changes it.
     */
    private var width = 200
    private var height = 300

    fun shareFont() {
        val api: IWXAPI = WXAPIFactory.createWXAPI(GlobalConfig.context, WECHAT_APP_ID)
        val textObj = WXTextObject()
        val msg = WXMediaMessage()
        textObj.text = "熊猫短视频"
        msg.mediaObject = textObj
        msg.description = "熊猫短视频"
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    //    构造唯一标识：
    private fun buildTransaction(type: String?): String {
        // Prefixes the millisecond clock with type, giving "img" followed by the current millis; a
        // null type gives the bare number, as shareFont uses.
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }
}
