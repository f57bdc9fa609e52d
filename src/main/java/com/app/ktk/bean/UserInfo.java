/*
 * Holds one user's profile as public String fields with getter and setter pairs, plus one int
 * level. UserInfoDefault keeps one cached instance and saves it whole under the key "user_info",
 * so any field set here is stored only through that path. The constructor fills most fields with
 * "0" or an empty string so callers can read them without null checks, while some identity,
 * contact and login fields stay null. No method checks or converts a value: dates, amounts and
 * codes stay text exactly as set. @Keep stops code shrinking from removing or renaming the class
 * and its members.
 */
package com.app.ktk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserInfo implements Serializable {
    /**
     * Text constants for the two sex values; Sex is a free String and nothing in this class checks
     * it against them.
     */
    public static final String MAN = "男";
    public static final String WOMAN = "女";
    /**
     * 社区号
     */
    public String SQH = "0";
    /**
     * Address is one of the fields the constructor leaves null, so getAddress can return null on a
     * fresh object.
     */
    public String Address;
    /**
     * 生日
     */
    public String BirthDay;
    /**
     * Timestamps such as CreateDT, LastLoginDT and EditionDT are kept as text; nothing here parses
     * or compares them.
     */
    public String CreateDT;
    /**
     * 驾驶证类型
     */
    public String DriveType;

    /**
     * The KEY and VerifyCode fields are only stored and returned; no method in this class reads,
     * derives or clears them.
     */
    public String EmailKEY;
    /**
     * 安全邮箱
     */
    public String Email;
    public String EmailVerifyCode;
    public String IDCard;
    public String IDType;
    public String IDVerify;
    public String LastLoginDT;
    public String LastLoginIP;
    /**
     * 安全手机号
     */
    public String MobileTel;
    public String MobileTelKEY;
    public String MobileTelVerifyCode;
    /**
     * 昵称
     */
    public String NickName;
    /**
     * 真实姓名
     */
    public String RealName;
    public String QQ;
    /**
     * 社区号秘钥
     */
    public String SQHKEY;
    /**
     * SQHTOKEN is not reset by the constructor, unlike SQHKEY, so it starts null.
     */
    public String SQHTOKEN;

    public String UserName;
    public String UserNameCP;
    public String UserNameKEY;

    /**
     * 联系电话
     */
    public String Tel;

    /**
     * 用户更新时间
     */
    public String EditionDT;
    public String JXCode;
    public String JXName;
    public String PCA;
    public String PCAURL;
    /**
     * 城市地区信息
     */
    public String PCAName;
    /**
     * 头像
     */
    public String Photo;
    /**
     * 性别
     */
    public String Sex;
    /**
     * 学习阶段
     */
    public String StudyStep;
    /**
     * 用户编码
     */
    public String UserCode;
    /**
     * 积分等级
     */
    public int IntegralLevel = -1;
    /**
     * 积分总额（当前）
     */
    public String IntegralAmount;
    /**
     * 积分累计
     */
    public String IntegralSum;
    /**
     * 数据来源
     */
    public String DataFrom;
    /**
     * 会员到期时间
     */
    public String VipClassExpire;
    /**
     * Set only at its declaration: the constructor never touches it, whereas SQH and IntegralLevel
     * get their defaults in both places.
     */
    public String userAppLinks = "";
    /**
     * Fields not assigned here stay null: Address, CreateDT, DriveType, EmailKEY, EmailVerifyCode,
     * IDCard, IDType, IDVerify, LastLoginDT, LastLoginIP, MobileTelKEY, MobileTelVerifyCode,
     * SQHTOKEN, UserNameCP, Tel and UserCode.
     */
    public UserInfo() {
        super();
        // "0" is the value UserInfoDefault treats as no user: its getSQH falls back to it and
        // logoff does nothing when it sees it.
        SQH = "0";
        UserName = "";
        NickName = "";
        RealName = "";
        Photo = "";
        Sex = "";
        BirthDay = "";

        MobileTel = "";
        Email = "";
        QQ = "";
        SQHKEY = "";
        UserNameKEY = "";

        EditionDT = "";
        JXCode = "";
        JXName = "";
        PCA = "";
        PCAURL = "";
        PCAName = "";
        StudyStep = "";
        // Starts at -1 instead of int's default 0, so a fresh object can be told apart from one
        // whose level was set to 0.
        IntegralLevel = -1;
        IntegralAmount = "";
        IntegralSum = "";
        DataFrom = "";
        VipClassExpire = "";
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public String getCreateDT() {
        return CreateDT;
    }

    public void setCreateDT(String createDT) {
        CreateDT = createDT;
    }

    public String getDataFrom() {
        return DataFrom;
    }

    public void setDataFrom(String dataFrom) {
        this.DataFrom = dataFrom;
    }

    public String getDriveType() {
        return DriveType;
    }

    public void setDriveType(String driveType) {
        DriveType = driveType;
    }

    public String getEditionDT() {
        return EditionDT;
    }

    public void setEditionDT(String editionDT) {
        EditionDT = editionDT;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getEmailKEY() {
        return EmailKEY;
    }

    public void setEmailKEY(String emailKEY) {
        EmailKEY = emailKEY;
    }

    public String getEmailVerifyCode() {
        return EmailVerifyCode;
    }

    public void setEmailVerifyCode(String emailVerifyCode) {
        EmailVerifyCode = emailVerifyCode;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getIDType() {
        return IDType;
    }

    public void setIDType(String IDType) {
        this.IDType = IDType;
    }

    public String getIDVerify() {
        return IDVerify;
    }

    public void setIDVerify(String IDVerify) {
        this.IDVerify = IDVerify;
    }

    /**
     * The amount is text, so any sum or comparison needs parsing by the caller; an empty string is
     * the default.
     */
    public String getIntegralAmount() {
        return IntegralAmount;
    }

    public void setIntegralAmount(String integralAmount) {
        IntegralAmount = integralAmount;
    }

    /**
     * Returns -1 for an object whose level was never set, including the blank object
     * UserInfoDefault returns when nobody is logged in.
     */
    public int getIntegralLevel() {
        return IntegralLevel;
    }

    public void setIntegralLevel(int integralLevel) {
        IntegralLevel = integralLevel;
    }

    public String getIntegralSum() {
        return IntegralSum;
    }

    public void setIntegralSum(String integralSum) {
        IntegralSum = integralSum;
    }

    public String getJXCode() {
        return JXCode;
    }

    public void setJXCode(String JXCode) {
        this.JXCode = JXCode;
    }

    public String getJXName() {
        return JXName;
    }

    public void setJXName(String JXName) {
        this.JXName = JXName;
    }

    public String getLastLoginDT() {
        return LastLoginDT;
    }

    public void setLastLoginDT(String lastLoginDT) {
        LastLoginDT = lastLoginDT;
    }

    public String getLastLoginIP() {
        return LastLoginIP;
    }

    public void setLastLoginIP(String lastLoginIP) {
        LastLoginIP = lastLoginIP;
    }

    public String getMobileTel() {
        return MobileTel;
    }

    public void setMobileTel(String mobileTel) {
        MobileTel = mobileTel;
    }

    public String getMobileTelKEY() {
        return MobileTelKEY;
    }

    public void setMobileTelKEY(String mobileTelKEY) {
        MobileTelKEY = mobileTelKEY;
    }

    public String getMobileTelVerifyCode() {
        return MobileTelVerifyCode;
    }

    public void setMobileTelVerifyCode(String mobileTelVerifyCode) {
        MobileTelVerifyCode = mobileTelVerifyCode;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPCA() {
        return PCA;
    }

    public void setPCA(String PCA) {
        this.PCA = PCA;
    }

    public String getPCAName() {
        return PCAName;
    }

    public void setPCAName(String PCAName) {
        this.PCAName = PCAName;
    }

    public String getPCAURL() {
        return PCAURL;
    }

    public void setPCAURL(String PCAURL) {
        this.PCAURL = PCAURL;
    }

    public String getPhoto() {
        return Photo;
    }

    /**
     * Stores the raw value; UserInfoDefault.getPhoto later turns it into a sized URL when it
     * points at one of its known photo hosts.
     */
    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    /**
     * Returns the field as set, which can be empty or null after setSQH; UserInfoDefault.getSQH
     * maps both cases to "0".
     */
    public String getSQH() {
        return SQH;
    }

    public void setSQH(String sqh) {
        SQH = sqh;
    }

    public void setSQHKEY(String SQHKEY) {
        this.SQHKEY = SQHKEY;
    }

    public String getSQHTOKEN() {
        return SQHTOKEN;
    }

    public void setSQHTOKEN(String SQHTOKEN) {
        this.SQHTOKEN = SQHTOKEN;
    }

    public String getSQHKEY() {
        return SQHKEY;
    }

    public String getSex() {
        return Sex;
    }

    /**
     * Any text is accepted, not only MAN or WOMAN; the constructor default is an empty string.
     */
    public void setSex(String sex) {
        Sex = sex;
    }

    public String getStudyStep() {
        return StudyStep;
    }

    public void setStudyStep(String studyStep) {
        StudyStep = studyStep;
    }

    /**
     * Unlike MobileTel, which the constructor sets to an empty string, Tel stays null until set.
     */
    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    /**
     * Returns an empty string on a fresh object, since the field is initialised at its
     * declaration.
     */
    public String getUserAppLinks() {
        return userAppLinks;
    }

    public void setUserAppLinks(String userAppLinks) {
        this.userAppLinks = userAppLinks;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserNameCP() {
        return UserNameCP;
    }

    public void setUserNameCP(String userNameCP) {
        UserNameCP = userNameCP;
    }

    public String getUserNameKEY() {
        return UserNameKEY;
    }

    public void setUserNameKEY(String userNameKEY) {
        UserNameKEY = userNameKEY;
    }

    /**
     * Returned as the text that was set; no expiry check or date parsing happens here.
     */
    public String getVipClassExpire() {
        return VipClassExpire;
    }

    public void setVipClassExpire(String vipClassExpire) {
        VipClassExpire = vipClassExpire;
    }
}
