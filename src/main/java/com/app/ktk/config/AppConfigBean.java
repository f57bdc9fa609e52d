/*
 * Mirrors the JSON of the global config response so that Gson can map it by field name. It is one
 * data object of mostly string-coded flags and texts, with small nested beans for the tkl entries,
 * the sidebar and splash images and the DBV info. AppConfigUtils builds it by turning the HTTP
 * response into JSON and parsing that back into this type. It then publishes the result in
 * AppConfig.APP_CONFIG and caches it in ExamDatabase. No field carries @SerializedName, so each
 * field name must match its server key exactly.
 */
package com.app.ktk.config;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AppConfigBean {

    /**
     * Filled from the response's data key; AppConfigUtils publishes and caches a freshly parsed
     * bean only when this field is non-null.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flags are held as strings, not numbers or booleans, so callers compare text such as "0" or
     * "1", and a missing key leaves a field null. AppConfigUtils reads userLogoff, skips it when
     * isNullOrEmptyString holds or it equals "0", and otherwise matches it case-insensitively
     * against the current user's SQH.
     */
    @Keep
    public static class DataBean {
        /**
         * 调试模式 0：正常 1：发码 2：测试码
         */
        public String appDebug;
        /**
         * 发码专用账号
         */
        public String appDeveloper;
        /**
         * 测试码专用账号
         */
        public String appTester;

        /**
         * 开发模式发送新考试内容
         */
        public String appDebugSend;
        /**
         * 用户禁用黑名单
         */
        public String userLogoff;
        /**
         * 检测更新频率 为-1时表示关闭检测; 单位:小时
         */
        public int verchkTipCycle;
        /**
         * 是否开启顶部浮窗:0为不开启，1为开启
         */
        public String examBannerFloat;

        /**
         * 顶部浮窗内容
         */
        public String examBannerAD;

        /**
         * 开屏广告可点击  0 不  1可以
         */
        public String openScreen_canClick;


        /**
         * 开屏类型（0 图片，1，视频）
         */
        public String openScreenAd;

        /**
         * 是否开启驾校种子账号  0 关闭 1 开启
         */
        public String jiaxiaoMyCoachOpen;
        /**
         * 是否开启讨论社区广告  0 关闭 1 开启
         */
        public String sqInfoStreamAD;

        /**
         * 侧边栏广告是否开启
         */
        public String sidebarBannerAD;

        /**
         * 侧边栏广告和图片
         */
        public SidebarBannerADSelfBean sidebarBannerADSelf;
        /**
         * examImg, examSql, userSql and examChatRoom are kept exactly as the server sends them;
         * nothing in this class parses or checks their content.
         */
        public String examImg;
        public String examSql;
        public String userSql;
        public String examChatRoom;

        /**
         * Like the other string flags, viewAd stays null when the key is absent rather than taking
         * a default.
         */
        public String viewAd;
        /**
         * 授权时间点
         */
        public List<TklBean> tkl;
        /**
         * 开屏展示时间（秒），0表示不显示
         */
        public String openScreenTime;

        /**
         * 展示数据库版本号
         */
        public DBVBean DBV;

        /**
         * 免费版本截止日期
         */
        public String userEditionDt;

        /**
         * 考试页面底部广告条展示时间
         */
        public List<Integer> examBannerTimes;

        /**
         * Has the same pic and url shape as SidebarBannerADSelfBean but is a separate type, so
         * Gson fills each one from its own key.
         */
        public OpenScreenImgBean openScreenImg;

        /**
         * Every field is also public, so these accessors are not the only way to read or change
         * the values; Gson sets the fields directly rather than calling setters.
         */
        public OpenScreenImgBean getOpenScreenImg() {
            return openScreenImg;
        }

        public void setOpenScreenImg(OpenScreenImgBean openScreenImg) {
            this.openScreenImg = openScreenImg;
        }

        /**
         * Null when the key is missing, while an empty JSON array yields an empty list, so callers
         * must tell the two apart.
         */
        public List<Integer> getExamBannerTimes() {
            return examBannerTimes;
        }

        public void setExamBannerTimes(List<Integer> examBannerTimes) {
            this.examBannerTimes = examBannerTimes;
        }

        public String getUserEditionDt() {
            return userEditionDt;
        }

        public void setUserEditionDt(String userEditionDt) {
            this.userEditionDt = userEditionDt;
        }

        public DBVBean getDBV() {
            return DBV;
        }

        public void setDBV(DBVBean DBV) {
            this.DBV = DBV;
        }

        public String getOpenScreen_canClick() {
            return openScreen_canClick;
        }

        public void setOpenScreen_canClick(String openScreen_canClick) {
            this.openScreen_canClick = openScreen_canClick;
        }

        public String getAppDebug() {
            return appDebug;
        }

        public void setAppDebug(String appDebug) {
            this.appDebug = appDebug;
        }

        public String getAppDebugSend() {
            return appDebugSend;
        }

        public void setAppDebugSend(String appDebugSend) {
            this.appDebugSend = appDebugSend;
        }

        /**
         * Read by AppConfigUtils right after a successful fetch to decide whether the current user
         * is logged off.
         */
        public String getUserLogoff() {
            return userLogoff;
        }

        public void setUserLogoff(String userLogoff) {
            this.userLogoff = userLogoff;
        }

        /**
         * verchkTipCycle is the one primitive number in DataBean, so a missing key leaves it 0
         * rather than null, and 0 looks the same as an absent value.
         */
        public int getVerchkTipCycle() {
            return verchkTipCycle;
        }

        public void setVerchkTipCycle(int verchkTipCycle) {
            this.verchkTipCycle = verchkTipCycle;
        }

        public String getExamBannerFloat() {
            return examBannerFloat;
        }

        public void setExamBannerFloat(String examBannerFloat) {
            this.examBannerFloat = examBannerFloat;
        }

        public String getExamBannerAD() {
            return examBannerAD;
        }

        public void setExamBannerAD(String examBannerAD) {
            this.examBannerAD = examBannerAD;
        }


        public String getOpenScreenAd() {
            return openScreenAd;
        }

        public void setOpenScreenAd(String openScreenAd) {
            this.openScreenAd = openScreenAd;
        }

        public String getJiaxiaoMyCoachOpen() {
            return jiaxiaoMyCoachOpen;
        }

        public void setJiaxiaoMyCoachOpen(String jiaxiaoMyCoachOpen) {
            this.jiaxiaoMyCoachOpen = jiaxiaoMyCoachOpen;
        }

        public String getSqInfoStreamAD() {
            return sqInfoStreamAD;
        }

        public void setSqInfoStreamAD(String sqInfoStreamAD) {
            this.sqInfoStreamAD = sqInfoStreamAD;
        }

        public String getSidebarBannerAD() {
            return sidebarBannerAD;
        }

        public void setSidebarBannerAD(String sidebarBannerAD) {
            this.sidebarBannerAD = sidebarBannerAD;
        }

        public SidebarBannerADSelfBean getSidebarBannerADSelf() {
            return sidebarBannerADSelf;
        }

        public void setSidebarBannerADSelf(SidebarBannerADSelfBean sidebarBannerADSelf) {
            this.sidebarBannerADSelf = sidebarBannerADSelf;
        }

        public String getAppDeveloper() {
            return appDeveloper;
        }

        public void setAppDeveloper(String appDeveloper) {
            this.appDeveloper = appDeveloper;
        }

        public String getAppTester() {
            return appTester;
        }

        public void setAppTester(String appTester) {
            this.appTester = appTester;
        }

        public String getExamImg() {
            return examImg;
        }

        public void setExamImg(String examImg) {
            this.examImg = examImg;
        }

        public String getExamSql() {
            return examSql;
        }

        public void setExamSql(String examSql) {
            this.examSql = examSql;
        }

        public String getUserSql() {
            return userSql;
        }

        public void setUserSql(String userSql) {
            this.userSql = userSql;
        }

        public String getExamChatRoom() {
            return examChatRoom;
        }

        public void setExamChatRoom(String examChatRoom) {
            this.examChatRoom = examChatRoom;
        }

        public String getViewAd() {
            return viewAd;
        }

        public void setViewAd(String viewAd) {
            this.viewAd = viewAd;
        }

        /**
         * Null when the key is absent; otherwise entries keep the order of the JSON array.
         */
        public List<TklBean> getTkl() {
            return tkl;
        }

        public void setTkl(List<TklBean> tkl) {
            this.tkl = tkl;
        }

        public String getOpenScreenTime() {
            return openScreenTime;
        }

        public void setOpenScreenTime(String openScreenTime) {
            this.openScreenTime = openScreenTime;
        }

        /**
         * Each entry keeps btime, etime and cnt as raw strings, so any parsing into times or
         * counts is left to callers.
         */
        @Keep
        public static class TklBean {

            public String btime;
            public String etime;
            public String cnt;

            public String getBtime() {
                return btime;
            }

            public void setBtime(String btime) {
                this.btime = btime;
            }

            public String getEtime() {
                return etime;
            }

            public void setEtime(String etime) {
                this.etime = etime;
            }

            public String getCnt() {
                return cnt;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }
        }

        /**
         * Holds a pic string and a url string, paired in DataBean with the separate
         * sidebarBannerAD flag string.
         */
        @Keep
        public static class SidebarBannerADSelfBean {

            public String pic;
            public String url;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Value of DataBean's DBV key, which has its own DBV string beside info and tiku, so
         * getDBV on DataBean and on this class return different types.
         */
        @Keep
        public static class DBVBean {

            public String DBV;
            public String info;
            public String tiku;

            public String getDBV() {
                return DBV;
            }

            public void setDBV(String DBV) {
                this.DBV = DBV;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public String getTiku() {
                return tiku;
            }

            public void setTiku(String tiku) {
                this.tiku = tiku;
            }
        }

        /**
         * Nested under openScreenImg; an absent key leaves that field null instead of producing an
         * empty bean.
         */
        @Keep
        public static class OpenScreenImgBean {
            /**
             * pic : 图片
             * url : 广告链接
             */

            public String pic;
            public String url;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }


    }
}
