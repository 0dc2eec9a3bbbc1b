package com.easemob.helpdeskdemo;

import com.easemob.easeui.EaseConstant;

/**
 * Inherits the shared EaseConstant values, so those names also resolve through this class.
 */
public class Constant extends EaseConstant{


    // 关闭之前的账号
    public static final String ACCOUNT_REMOVED = "account_removed";
    // 账号冲突
    public static final String ACCOUNT_CONFLICT = "conflict";
	
	
    /**
     * Fixed item ids compared as strings; changing a value breaks matches against the old one.
     */
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String CHAT_ROOM = "item_chatroom";
    
    public static final String INTENT_EXTRA_MESSAGE_FROM = "message_from";
    /**
     * The key string is "message_to", not "skill_group"; senders and readers must both use this
     * constant rather than a literal.
     */
    public static final String INTENT_EXTRA_SKILL_GROUP = "message_to";
    
    public static final String MESSAGE_TO_DUIHUAN = "duihuan";
    public static final String MESSAGE_TO_FANKUI = "fankui";
    public static final String WEICHAT_MSG = "weichat";

    public static final String MESSAGE_ATTR_MSGTYPE = "msgtype";

    public static final String INTENT_EXTRA_EMAIL = "email";
    public static final String INTENT_EXTRA_QQ = "qq";
    public static final String INTENT_EXTRA_PHONE = "phone";
    public static final String INTENT_EXTRA_COMPANY_NAME = "companyName";
    public static final String INTENT_EXTRA_DESCRIPTION = "description";
    public static final String INTENT_EXTRA_TRUE_NAME = "trueName";
    public static final String INTENT_EXTRA_USER_NICKNAME = "userNickname";

    public static final String INTENT_EXTRA_PASSWORD = "password";
    public static final String INTENT_EXTRA_ACTIVITY_TITLE = "title";

    public static final String MODIFY_ACTIVITY_INTENT_INDEX = "index";
    public static final String MODIFY_ACTIVITY_INTENT_CONTENT = "content";

    /**
     * Index codes must stay distinct; 0 is the fallback when none is given.
     */
    public static final int MODIFY_INDEX_DEFAULT= 0;
    public static final int MODIFY_INDEX_APPKEY= 1;
    public static final int MODIFY_INDEX_ACCOUNT= 2;
    public static final int MODIFY_INDEX_NICK= 3;
}
