/*
 * Receives MBox notifications and writes their results into static state of two screens. A type 12
 * reply with code 0 feeds ranking text to RankScreen, and a type 3 reply with code 0 stores a
 * message and switches PointsUploadScreen to its community state. Any other type, or a non-zero
 * code, leaves both screens unchanged.
 */
package app.screen;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

/**
 * MBox信息监听器实现。
 * 处理来自腾讯MBox平台的通知事件，包括排行榜数据和社区信息。
 */
final class InfoResponseListener implements InfoListener {

    /**
     * 通知回调方法。
     * 根据不同的业务类型（notifyType）处理各种响应。
     *
     * @param notifyType 通知类型
     * @param response 响应信息对象，包含返回代码和消息内容
     */
    public final void notify(final int notifyType, final ResponseInfo response) {
        int code;

        // 排行榜数据响应处理
        if (notifyType == 12) {
            if ((code = response.getCode()) == 0) {
                // 获取排行榜数据消息
                String message = response.getMessage();
                // Loading is set true before parsing and cleared only when a message arrived, so a
                // null message leaves RankScreen on its connecting text until its timeout text
                // appears.
                RankScreen.setLoading(true);
                if (message != null) {
                    // 解析并填充排行榜数据
                    RankScreen.parseRankings(message);

                    // 退出加载状态
                    RankScreen.setLoading(false);
                }
            }
            return;
        }

        // 类型3的响应处理
        if (notifyType == 3) {
            if ((code = response.getCode()) == 0) {
                // 成功：保存社区信息并切换状态
                PointsUploadScreen.communityText = response.getMessage();
                PointsUploadScreen.state = PointsUploadScreen.STATE_COMMUNITY;
            }
        }
    }
}
