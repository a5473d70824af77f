/*
 * Holds the server address and every endpoint path used by the request classes in one place.
 * SERVER is the base named by @HttpServer on ZJDBAsyGet and ZJDBAsyPost, and each request class
 * names its path through @HttpInlet. Those annotations need compile-time constants, which these
 * fields are, since interface fields are implicitly public static final. SERVER ends with a slash
 * and no path starts with one, so the two fit together end to end.
 */
package com.lc.user.express.httpserver;

public interface Net {

    String SERVER = "http://203.0.113.10:802/";


    /**
     * User account paths: login, payment password setup, verification codes and coupons.
     */
    String GET_LOGIN  = "index.php/Api/User/login";//登录
    String GET_SET_PAYPWD  = "index.php/Api/User/setpaypwd";//设置支付密码
    String GET_CODE   = "index.php/Api/User/getCode";//获取验证码
    String GET_COUPON   = "index.php/Api/User/mycoupon";//我的优惠券

    /**
     * City lookups and the goods, payment and home paths, all under the Goods controller.
     */
    String GET_CITY    = "index.php/Api/Goods/city";//获取城市列表
    String GET_CITY_ID    = "index.php/Api/Goods/cityforid";//获取城市ID

    String GET_GOODS  = "index.php/Api/Goods/goodslist";//物品列表
    String GET_GOODS_PAY  = "index.php/Api/Goods/goodspay";//物品支付
    String GET_HOME   = "index.php/Api/Goods/hometype";//首页物品分類
    String GET_INDEX  = "index.php/Api/Goods/index";//首页

    /**
     * Profile, balance, points, payment-password, bank card, activity, address and avatar paths
     * under the User controller. POST_HEAD is the only constant named for a POST, and PostHeadPic
     * uses it.
     */
    String GET_MY     = "index.php/Api/User/my";//我的
    String GET_BALANCE_DETAIL     = "index.php/Api/User/balancedetail";//我的余额明细
    String GET_INTEGRAL     = "index.php/Api/User/myintegral";//我的积分
    String GET_CHECK_OLD_PWD     = "index.php/Api/User/checkoldpaypwd";//验证旧支付密码
    String GET_UPDATE_PWD     = "index.php/Api/User/paypwdupdate";//修改支付密码
    String GET_FGET_PAYPWD     = "index.php/Api/User/fgetpaypwd";//忘记密码
    String GET_BANKCARD   = "index.php/Api/User/banktype";//获取银行卡列表
    String GET_DELETE_BANK_CARD   = "index.php/Api/User/bankdelete";//删除银行卡
    String GET_ACTIVITY_LIST = "index.php/Api/User/activitylist";//活动列表
    String GET_ADDR_INFO    = "index.php/Api/User/addressinfo";//地址详情（点击编辑后获取数据）
    String GET_BANK_ADD  = "index.php/Api/User/bankadd";//添加银行卡
    String POST_HEAD    = "index.php/Api/User/useravatar";//上传头像
    String GET_ADDR_DELETE   = "index.php/Api/User/addressdelete";//删除地址
    String GET_ADDR_UPDATE   = "index.php/Api/User/addressupdate";//更新地址
    String GET_ADDR_ADD      = "index.php/Api/User/addressadd";//添加地址
    String GET_MY_ADDR       = "index.php/Api/User/addressmylist";//我的地址
    String GET_EXCHANGECOUPON="index.php/Api/User/exchangecoupon";//兑换优惠券


    /**
     * Order lifecycle paths under the Order controller, from pricing and placing through
     * cancellation, confirmation, driver choice and review.
     */
    String GET_ORDER_PAY     = "index.php/Api/Order/orderpay";//获取订单支付状态
    String GET_USER_ORDERING = "index.php/Api/Order/userordering";//用户订单状态
    String GET_NEARBY_CARS   = "index.php/Api/Order/nearcartime";//附件出租车数量
    String GET_IS_BALANCE    = "index.php/Api/Order/isbalance";//余额是否够支付
    String GET_ORDER_COMMIT  = "index.php/Api/Order/ordercommit";//提交订单请求
    String GET_ORDER_CANCEL  = "index.php/Api/Order/ordercancel";//取消订单
    String GET_ORDER_INFO    = "index.php/Api/Order/orderinfo";//订单详情
    String GET_ORDER_LIST    = "index.php/Api/Order/orderlist";//订单列表
    String GET_ORDER_DELETE  = "index.php/Api/Order/userorderdelete";//删除订单
    String GET_ORDER_DONE_INFO = "index.php/Api/Order/orderdoneinfo";//订单完成后页面
    String GET_ORDER_SENDER    = "index.php/Api/Order/sendorder";//订单完成确认
    String GET_EVALUATEADD     = "index.php/Api/Order/evaluateadd";//评价
    String GET_ORDER_CHOOSED   = "index.php/Api/Order/orderchoosed";//订单选择司机
    String GET_CHOOSE_DRIVER = "index.php/Api/Order/choosedriver";//定向指派
    String GET_CHOOSE_DRIVERINFO = "index.php/Api/Order/choosedriverinfo";//司机信息
    String GET_AUTO_SELECT_DRIVER = "index.php/Api/Order/aotoselect";//自动指派
    String GET_ORDER_CONFIRMORDER = "index.php/Api/Order/confirmorder";//订单查看确定
    String GET_POINT_MONEY   = "index.php/Api/Order/pointmoney";//计算订单金额
    /**
     * These three are listed with the order paths but point to the User controller.
     */
    String GET_CHARGEINFO    = "index.php/Api/User/chargeinfo";//充值说明
    String GET_STARDAND      = "index.php/Api/User/standardchach";//标准化查询
    String GET_ZHIFU         = "index.php/Api/User/charged";//充值接口


    /**
     * Paths under the Web controller for fee, agreement, pricing, activity and about pages.
     */
    String WEB_PAYINFO = "index.php/Api/Web/payinfo";//费用说明
    String WEB_USERINFO = "index.php/Api/Web/userinfo";//相关协议
    String WEB_SPECIPRICE = "index.php/Api/Web/speciprice";//收费标准
    String WEB_PREFERENTIAL_ACTIVITY = "index.php/Api/Web/activityinfo";//优惠活动
    String WEB_FACTRYINFO  = "index.php/Api/Web/factryinfo";//关于我们
    String WEB_CONTENT = "index.php/Api/Web/content";//服务协议


    /**
     * Both sit outside the groups above; CESHI points to the Test controller.
     */
    String API_USER = "index.php/Api/Web/api_user";//服务协议(短信通知)
    String CESHI = "index.php/Api/Test/tuisong1";//测试





}
