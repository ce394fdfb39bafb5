/*
 * Gathers app-wide settings: a message code and delay for item scrolling, the app_id and sche
 * query parameters, endpoint URLs built from them, and paging and grid sizes. Many URLs end in "="
 * or "/" so callers can append an id, category, search term or file name. Every field except
 * DEVICE_ID is final, and strings joined only from literals and final constants are compile-time
 * constants.
 */
package com.jaltaren.taonvzhuang.utils;

/**
 * Constants for the whole application
 * 
 * 
 */
public class Constants {

    public static final int HANDLER_WHAT = 1;// 宝贝滚动
    public static final int MESSAGE_DELAY = 200; //宝贝滚动轮播时间
    public static final String SCHE = "miaosha"; //渠道商的参数
    /**
     * As a compile-time constant, this value is folded, along with SCHE, into every URL below that
     * joins them, such as JINGXUAN_CHAOZHI_URL.
     */
    public static final String APP_ID = "YOUR_APP_ID"; //渠道商的参数
    /**
     * Not final. ZHUTI_URL and ADDZHUTI_URL read it once during class initialization, which runs
     * before any outside write can reach this field. They therefore always hold appid=0, and later
     * assignments leave them unchanged.
     */
    public static String DEVICE_ID = "0";
    public static final String JINGXUAN_CHAOZHI_URL = "http://api1.shop.example/lws/model/paiming.php?app_id="+APP_ID+"&sche="+SCHE+"&app_channel=Android&lei=sui"; // 超值爆款
    public static final String JINGXUAN_MEIRI_URL = "http://api1.shop.example/lws/model/paiming.php?app_id="+APP_ID+"&sche="+SCHE+"&app_channel=Android&lei=jkj"; // 每日推荐
    public static final String ZHEKOU_URL = "http://api2.shop.example/newapps/gsc/api/mshop.php?model=index"; // 折扣季
    /**
     * Callers append an id after "id="; for example, appending 12 yields
     * ...mshop.php?model=data&id=12.
     */
    public static final String ZHEKOU_XX_URL = "http://api2.shop.example/newapps/gsc/api/mshop.php?model=data&id="; // 折扣
    public static final String ZHUYE_XX_URL = "http://api3.shop.example/goto/item.php?app_id="+APP_ID+"&sche="+SCHE+"&app_channel=Android&id="; // 主页
    public static final String DANPING_URL = "http://api1.shop.example/lws/view/zhou_if2.php"; // 单品
    /**
     * Ends with a slash so a file name can be appended directly as the last path segment.
     */
    public static final String DANPING_IMAGE = "http://api2.shop.example/tb99/iphone/images/now_lsit/"; // 单品图
    public static final String DANPING_XX_URL = "http://api4.shop.example/jkjby/view/tmzk_api.php?sort=s"; // 单品细则
    public static final String CHAOZHI_INDEX_URL = "http://api4.shop.example/jkjby/view/tmzk19_9_api.php?app_id="+APP_ID+"&sche="+SCHE+"&app_channel=Android&cid="; // 超值爆款细则
    public static final String MEIRI_INDEX_URL = "http://api1.shop.example/lws/dev/index.php?control=babynews&model=index3&app_id="+APP_ID+"&sche="+SCHE+"&app_channel=Android&cid="; // 每日细则
    public static final String ZHUTI_URL = "http://api2.shop.example/tb99/iphone/apphome.php?appid="+DEVICE_ID; // 主题
    /**
     * Unlike ZHUTI_URL, this ends in "&ids=" so ids can be appended, and it carries DEVICE_ID as
     * read at class initialization.
     */
    public static final String ADDZHUTI_URL = "http://api2.shop.example/tb99/iphone/apphome.php?appid="+DEVICE_ID+"&ids="; // 添加主题
    public static final String LUNBO_URL = "http://api5.shop.example/yunying/spzt.php?id=9&app_id="+APP_ID+"&sche="+SCHE+"&app_channel=Android"; //轮播
    public static final String MINGRI = "http://api4.shop.example/jkjby/view/tomorrow_api.php?app_id="+APP_ID+"&sche="+SCHE+"&app_channel=Android"; //明日爆款
    public static final String MINGRI_XX = "http://api4.shop.example/jkjby/view/iteminfo.php?id=";  //明日爆款细则
    public static final String DAPEI_TITLE = "http://api7.shop.example/lws/view/ichuanyi/tao_title.php"; //搭配标题
    public static final String DAPEI_URL = "http://api7.shop.example/lws/view/ichuanyi/suit_list_data_get.php?cid="; //搭配推荐
    public static final String DAPEI_URL_XX = "http://api7.shop.example/lws/view/ichuanyi/suit_data_get.php?param="; //搭配细则
    public static final String DAPEI_NEW_URL = "http://api2.hichao.com/stars?category="; //新搭配细则
    public static final String SSJIANYI_URL = "http://api3.shop.example/items/mainkey.php?number=3&id="; //搜索精选
    public static final String SSJIANYI_XX_URL = "http://api3.shop.example/searchtb/search.php?app_id="+APP_ID+"&sche="+SCHE+"&app_channel=Android&q=";//推荐产品细则
    public static final String XIANGSI_URL = "http://api3.shop.example/items/dbck.php?id=";  //用户相似搜索
    public static final String TAOBAO_URL = "http://api3.shop.example/goto/item.php?app_id="+APP_ID+"&sche="+SCHE+"&app_channel=Android&id=";  //淘宝客链
    public static final String FAXIAN_URL = "http://api6.shop.example/admin/geniphone/?id=1";  //产品发现
    public static final String GOUWUCHE_URL = "http://h5.m.taobao.com/awp/base/cart.htm?spm=0.0.0.0#!/awp/base/cart.htm?spm=0.0.0.0";  //购物车
    public static final String DENGLU_URL = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/mtb.htm";  //登录
    public static final String DINGDAN_URL = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4";  //订单
    public static final int PICTURE_TOTAL_COUNT = 10000;
    /**
     * At 30 items per load, reaching PICTURE_TOTAL_COUNT of 10000 takes 333 full loads plus one
     * load of 10.
     */
    public static final int PICTURE_COUNT_PER_LOAD = 30;
    /**
     * Split across 2 columns, a load of 30 gives 15 per column.
     */
    public static final int COLUMN_COUNT = 2;


}
