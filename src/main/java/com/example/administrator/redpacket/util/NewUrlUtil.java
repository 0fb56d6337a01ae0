/*
 * Holds the server endpoint addresses the app calls, as public static final strings, one per
 * remote action. Apart from base_host, each field is base_host with a literal path appended, so
 * the host prefix is set in one place. No field is mutable, there are no methods, and nothing
 * depends on call order. Every initializer is a constant expression, so javac inlines the full
 * string into any class that reads a field. A change here therefore reaches only classes that are
 * compiled again against this one.
 */
package com.example.administrator.redpacket.util;

/**
 * Has constants only; with no constructor declared, the compiler supplies a public no-argument
 * one, though nothing here needs an instance. Java field names are case-sensitive, so pairs such
 * as showcard and showCard, or upshopPic and upshoppic, are separate fields with different paths.
 */
public class NewUrlUtil {


    public static final String base_host = "https://api.redpacket.example/";


    /**
     * 微信登录信息
     */

    public static final String WxUserinfo = base_host + "api/User/WxUserinfo.html";


    /**
     * 登录/注册
     */
    public static final String Register = base_host + "api/User/Register.html";//用户注册

    /**
     * Quick login and password login have separate paths under api/User. Code that picks a login
     * mode must pick the matching constant, because the URL itself carries no mode flag.
     */
    public static final String smsLogin = base_host + "api/User/smsLogin.html";//快捷登录
    public static final String mobileLogin = base_host + "api/User/mobileLogin.html";//密码登录
    /**
     * One path serves all three account kinds listed in the note. The URL does not vary by kind,
     * so any such distinction has to travel in the request rather than in this string.
     */
    public static final String thirdParty = base_host + "api/User/thirdParty.html";//绑定微信，QQ,微博
    public static final String userBind = base_host + "api/User/userBind.html";//新绑定手机号
    public static final String forgetPwd = base_host + "api/User/forgetPwd.html";//忘记密码
    /**
     * Names the same User/forgetPwd.html resource as forgetPwd, but its literal starts with a
     * slash. The two concatenated strings therefore differ by one character and are not equal
     * under String.equals.
     */
    public static final String User_forgetPwd = base_host +"/api/User/forgetPwd.html";
    /**
     * Re-login sits under api/Member, not api/User like the other login paths above it, so the
     * controller segment cannot be inferred from the group heading.
     */
    public static final String resetLogin = base_host + "api/Member/resetLogin.html";//重新登录




    /**
     * 我的钱包
     */
    public static final String vipCenter = base_host + "Api/Member/vipCenter.html";//获取充值vip会员的信息
    /**
     * This path and withdraw differ both in action name and in the case of the leading segment
     * ("api" here, "Api" there). Each string is sent exactly as written.
     */
    public static final String newwithdraw = base_host + "api/Member/newwithdraw.html";//新的提现（有银行卡添加）
    public static final String withdraw = base_host + "Api/Member/withdraw.html";//老的提现
    /**
     * Uses the v_1_0_1 path prefix rather than api. This class mixes both prefixes, so the prefix
     * must be copied from the existing constant and not assumed from the group it sits in.
     */
    public static final String changPayPwd = base_host + "/v_1_0_1/member/changPayPwd.html";
    public static final String changeTxWay = base_host + "/v_1_0_1/member/changeTxWay.html";



    /**
     * 个人信息
     */
    public static final String upAvatar = base_host + "Api/Member/upAvatar.html";//修改头像
    public static final String editProfile = base_host + "Api/Member/editProfile.html";//编辑个人信息
    /**
     * Kept alongside myQrcode; the notes mark this one as the older path and the next as the
     * newer. Both remain valid fields, so removing either would break any class that still reads
     * it.
     */
    public static final String share_qrcode = base_host + "api/Member/share_qrcode.html";//我的个人二维码(旧)
    public static final String myQrcode = base_host + "api/Member/myQrcode.html";//我的二维码(新)
    /**
     * Three fields concern the pay password: this one, Setpaypwd and changPayPwd. Each points at a
     * different path (setPwd, Setpaypwd, changPayPwd), so choose by the path, not by the note.
     */
    public static final String MembersetPwd = base_host + "api/Member/setPwd.html";//设置支付密码
    public static final String replaceMobile = base_host + "api/Member/replaceMobile.html";//更改手机号码
    public static final String Logout = base_host + "Api/Member/Logout.html";//退出登录
    public static final String baseInfo = base_host + "api/Member/baseInfo.html";
    public static final String allFollow = base_host + "api/Member/allFollow.html";//查看关注的人
    /**
     * Follow paths come in three forms: allFollow (listing), this one (follow) and addFollow. All
     * sit under the same Member controller but differ in the leading-segment case.
     */
    public static final String Memberfollow = base_host + "Api/Member/follow.html";
    public static final String addFollow = base_host + "Api/Member/addFollow.html";
    public static final String Memberrecommend = base_host + "api/Member/recommend.html";//推荐发表名片
    public static final String hasCollectOpenid = base_host + "Api/Member/hasCollectOpenid.html";//查看是否有未提现资金
    public static final String AddCollectOpenid = base_host + "api/Member/AddCollectOpenid.html";
    public static final String personData = base_host + "api/Member/personData.html";//上传名片头像
    public static final String fill_info = base_host + "api/Member/fill_info.html";
    public static final String Invote_users = base_host + "Api/Member/Invote_users.html";
    /**
     * Field names here do not mirror the path segments: devicesList maps to devices.html and
     * delDevicesRecord to device_del.html. Search by path string when matching a field to a server
     * route.
     */
    public static final String devicesList = base_host + "api/Member/devices.html";
    public static final String delDevicesRecord = base_host + "api/Member/device_del.html";
    /**
     * VIP pricing lives under api/vip, while Vippay and the Privilege paths use Api/Vip or
     * v_1_0_1/vip. Each variant is kept verbatim.
     */
    public static final String vipprice = base_host + "api/vip/price.html";//vip会员价格
    public static final String member_options = base_host + "Api/index/member_options.html";//会员升级等级
    public static final String bank_bind = base_host + "Api/Userbank/binding.html";//绑定银行卡
    public static final String delbank = base_host + "Api/Userbank/delbank.html";//删除绑定银行卡
    public static final String bank_list = base_host + "api/Userbank/lists.html";//我的银行卡列表
    public static final String Setpaypwd = base_host +"api/Member/Setpaypwd.html";//修改支付密码

    /**
     * System default configuration is read from Api/Index. Several other index paths below use
     * lowercase api/index, and the two are distinct strings.
     */
    public static final String baseConfig = base_host +"Api/Index/baseConfig.html";//接口系统默认配置
    /**
     * Points at a Page path, while Weatherindex points at an api/Weather path. The name suffix WEB
     * and the Page segment separate this one from the data endpoint on the next line.
     */
    public static final String WEATHER_WEB = base_host + "api/Page/Weather.html";//天气-web
    public static final String Weatherindex = base_host + "api/Weather/index.html";




    /**
     * 个人账户
     */
    public static final String Accountparticulars = base_host + "api/Account/particulars.html";//收入流水详情
    /**
     * Despite sitting under the personal-account heading, this path is on the Member controller.
     * Accountparticulars, in the same group, is on Account.
     */
    public static final String MyWallet = base_host + "Api/Member/MyWallet.html";//收入



    /**
     * 个人中心
     */
    public static final String trade_list = base_host + "Api/Trade/Lists.html";//收入列表


    /**
     *名片
     */
    public static final String Business_cardtemplet = base_host + "api/Business_card/templet.html";
    /**
     * Business-card paths under api/Business_card have later counterparts under
     * v_1_0_1/Business_Card (showcard, delPhoto, cardTool, desc editing). Both sets stay defined,
     * and each constant fixes which prefix a call uses.
     */
    public static final String Business_cardshare_times = base_host + "api/Business_card/share_times.html";//分享次数
    public static final String Business_carddelCollect = base_host + "api/Business_card/delCollect.html";//删除名片收集
    public static final String Business_cardposiStatus = base_host + "api/Business_card/posiStatus.html";//竞价
    public static final String Business_cardcollect = base_host + "api/Business_card/collect.html";//名片收集
    public static final String Business_cardcollectList = base_host + "api/Business_card/collectList.html";//名片收集列表
    public static final String Business_cardshare_config = base_host + "api/Business_card/share_config.html";//获取分享配置
    public static final String Business_cardupImage = base_host + "api/Business_card/upImage.html";//图片上传
    /**
     * Differs from showCard only by a capital letter in the field name. The paths differ in
     * prefix: api/Business_card here, v_1_0_1/Business_Card there.
     */
    public static final String showcard = base_host +"api/Business_card/showcard.html";//名片点赞列表
    public static final String Business_cardeditWelcome = base_host +"api/Business_card/editWelcome.html";//编辑欢迎语
    public static final String business_cardisNeedPay = base_host +"api/business_card/isNeedPay.html";//是否是第一次免费
    public static final String Business_carddoLike = base_host +"api/Business_card/doLike.html";//点赞名片
    /**
     * Same delPhoto action as deleteBanner, but under the api/Business_card prefix instead of
     * v_1_0_1/Business_Card.
     */
    public static final String Business_carddelPhoto = base_host +"api/Business_card/delPhoto.html";//删除图片
    public static final String addCard = base_host +"api/Business_card/addCard.html";//添加名片
    public static final String editCard = base_host +"api/Business_card/editCard.html";//编辑名片
    public static final String Indexdownload = base_host +"Api/Index/download.html";//获取下载地址
    /**
     * Same cardTool action as businessCardTool, which uses the v_1_0_1 prefix. The notes on the
     * two give the feature slightly different wording.
     */
    public static final String cardTool = base_host +"api/Business_card/cardTool.html";//名片相
    /**
     * Path segment is editDesc; the v_1_0_1 counterpart eidtDesc uses the segment eidtDesc. The
     * two strings differ beyond their prefix.
     */
    public static final String Business_cardeditDesc = base_host +"api/Business_card/editDesc.html";//编辑名片自我介绍
    /**
     * These three use api/card in lowercase, while CardnearLists uses api/Card. Each literal is
     * sent as written.
     */
    public static final String getCardTruename = base_host +"api/card/getCardTruename.html";//根据教师编号获取相关信息
    public static final String getShInfo = base_host +"api/card/getShInfo.html";
    public static final String hotKeyword = base_host +"api/card/hotKeyword.html";
    public static final String CardnearLists = base_host + "api/Card/nearLists.html";//查看附近的名片



    /**
     * 红包
     */

    public static final String redpaperoptions = base_host + "api/redpaper/options.html";//举报列表
    /**
     * Shares the api/redpaper controller with the options path on the line above. Its note
     * describes a report action although the path segment is info.
     */
    public static final String redpaperinfo =  base_host + "api/redpaper/info.html";//举报红包
    public static final String redpapercreate =  base_host +  "api/redpaper/create.html";//新建
    /**
     * Push paths live under a separate redpaper_push controller, not under api/redpaper like
     * create and details.
     */
    public static final String redpaper_pushred_push =  base_host +  "api/redpaper_push/red_push.html";//推送红包
    public static final String redpaper_pushredPaperLists =  base_host +  "api/redpaper_push/redPaperLists.html";
    public static final String redpaperdetails = base_host +"api/redpaper/details.html";//获取详情
    public static final String redpaperpaperLists = base_host +"api/redpaper/paperLists.html";
    public static final String redpaperpull = base_host +"api/redpaper/pull.html";
    public static final String redpaperrank = base_host +"api/redpaper/rank.html";
    public static final String redpaperrestrict = base_host +"api/redpaper/restrict.html";
    public static final String redpaperrpad = base_host +"api/redpaper/rpad.html";
    /**
     * Uses the v_1_0_1 prefix with a capitalized Redpaper segment and a leading slash in its
     * literal, unlike the api/redpaper paths around it.
     */
    public static final String has_receive = base_host +"/v_1_0_1/Redpaper/has_receive.html";
    /**
     * The Paper controller paths (obtain, obtainList, outlist, outs) are distinct from the
     * redpaper ones above. Field names keep the Paper prefix to mark that.
     */
    public static final String Paperobtain = base_host +"api/Paper/obtain.html";
    public static final String PaperobtainList = base_host +"api/Paper/obtainList.html";
    public static final String Paperoutlist = base_host +"api/Paper/outlist.html";
    public static final String Paperouts = base_host +"api/Paper/outs.html";



    /**
     * 群
     */
    public static final String quncreate = base_host +"api/qun/create.html";//创建群
    /**
     * Group-chat management paths all share the api/qun controller. The segment after it names the
     * action, such as qunInfo, myLists or members.
     */
    public static final String qunInfo= base_host +"api/qun/qunInfo.html";//获取群信息
    public static final String qunmyLists = base_host +"api/qun/myLists.html";//所加入的群聊
    public static final String qunmembers = base_host +"api/qun/members.html";//群成员
    public static final String qunjoins = base_host +"api/qun/joins.html";//加入群聊
    public static final String quninvite = base_host +"api/qun/invite.html";//邀请加入群聊
    public static final String qunlogout = base_host +"api/qun/logout.html";//退出群聊
    /**
     * Role setting, member removal and muting on the next lines are separate actions on api/qun.
     * Each needs its own constant; none takes a mode flag in the URL.
     */
    public static final String setRole = base_host +"api/qun/setRole.html";//设置角色权限
    public static final String delQunMember = base_host +"api/qun/delQunMember.html";//移除群成员
    public static final String qunforbid = base_host +"api/qun/forbid.html";//群聊禁言
    public static final String qunCatelist = base_host +"api/qun/Catelist.html";// 群聊分类
    public static final String EditQun =  base_host +"api/qun/EditQun.html";//修改群名称、群介绍、群类别、群类别
    public static final String delQun=  base_host +"api/qun/delQun.html";//删除群
    public static final String EditNickname=  base_host +"api/qun/EditNickname.html";//修改群昵称



    /***
     * 上传图片
     */
    public static final String upImage = base_host + "api/member/upImage.html";//上传图片
    /**
     * Its note speaks of avatars, yet the path is member/upFile.html with a lowercase member
     * segment. The upAvatar field uses Api/Member/upAvatar.html, so the two strings differ.
     */
    public static final String upFile = base_host + "api/member/upFile.html";//上传头像


    /**
     * 单聊
     */
    public static final String Single_Chatview = base_host +"api/Single_Chat/view.html";//请求聊天信息
    /**
     * Private chat splits sending from read marking. Text messages use read and voice messages use
     * voice_read on the next lines, and the qun_Chat paths further down follow the same split.
     */
    public static final String Single_Chatsend = base_host +"api/Single_Chat/send.html";//发送聊天信息
    public static final String Single_Chatread = base_host +"api/Single_Chat/read.html";//设置消息已读
    public static final String Single_Chatvoice_read = base_host +"api/Single_Chat/voice_read.html";//设置语音为已读
    /**
     * Paper_Chat paths (Send, info, pull) sit on their own controller and do not share segments
     * with Single_Chat. Send is capitalized here, while Single_Chat uses lowercase send.
     */
    public static final String Paper_ChatSend = base_host +"api/Paper_Chat/Send.html";
    public static final String Paper_Chatinfo = base_host +"api/Paper_Chat/info.html";
    public static final String Paper_Chatpull = base_host +"api/Paper_Chat/pull.html";
    public static final String Discoveryusers = base_host +"api/Discovery/users.html";//用户列表
    public static final String Discoveryuserinfo = base_host +"api/Discovery/userinfo.html";//用户资料
    public static final String Discoverylists = base_host +"api/Discovery/lists.html";//发现动列表
    public static final String Discoverydolike = base_host +"api/Discovery/dolike.html";//动态点赞、取消点赞
    public static final String Discoveryreply = base_host +"api/Discovery/reply.html";//动态评论
    /**
     * Field name Deletereply maps to the del_reply segment, so the name does not match the path
     * text.
     */
    public static final String Deletereply = base_host +"api/Discovery/del_reply.html";//删除评论
    public static final String paper_qunSend = base_host +"api/paper_qun/Send.html";//小群发新建
    public static final String paper_qunDetail = base_host +"api/paper_qun/Detail.html";//小群发详情
    public static final String paper_qunrobPaper = base_host +"api/paper_qun/robPaper.html";//小群发接收领取






    /**
     * 足迹
     */
    public static final String FootmarkmyLists = base_host +"api/Footmark/myLists.html";//我的足迹列表（旧）
    /**
     * Messages live under Notify even though the field sits among the footprint paths.
     * Footmarkdel, two lines down, is on the Footmark controller.
     */
    public static final String NotifyMy = base_host +"Api/Notify/My.html";//我的消息

    public static final String Footmarkdel = base_host +"api/Footmark/del.html";//删除足迹(旧)



    /**
     * vip特权
     */
    public static final String Privilege_index = base_host +"Api/Vip/Privilege_index.html";//vip特权列表
    /**
     * Carries the same note as Privilege_index but points at v_1_0_1/vip/Privilege.html. The two
     * fields name different paths.
     */
    public static final String Privilege = base_host +"v_1_0_1/vip/Privilege.html";//vip特权列表

    /**
     * Both this path and Vippay sit under Api/Vip, while vipprice uses lowercase api/vip.
     */
    public static final String Privilege_read = base_host +"Api/Vip/Privilege_read.html";//vip是否可查看
    public static final String Vippay = base_host +"Api/Vip/pay.html";

    /**
     * 添加、删除好友
     */
    public static final String Friendcheck = base_host +"Api/Friend/check.html";//推荐 动态
    /**
     * The Friend controller paths here, and Friendmy further down, use the capitalized Api prefix.
     */
    public static final String Friendnear = base_host +"Api/Friend/near.html";//附近的人
    public static final String FriendRequest = base_host +"Api/Friend/Request.html";//请求添加人

    /**
     * 反馈
     */
    public static final String Feedbacksubmit = base_host +"api/Feedback/submit.html";//		用户反馈提交
    /**
     * Marks a resolved feedback item; its path is separate from the submit path on the line above.
     */
    public static final String Feedbacksolve = base_host +"api/Feedback/solve.html";//已解决的反馈点击事件


    /**
     * 自定义
     */
    public static final String IndexCustom = base_host +"api/Index/Custom.html";


    /**
     * 广告
     */
    public static final String Adlistshow = base_host +"Api/Ad/listshow.html";//广告列表
    /**
     * Ad listing and ad detail are two paths on the same Api/Ad controller.
     */
    public static final String Adshow = base_host +"Api/Ad/show.html";//广告详情


    /**
     * 版本
     */
    public static final String license = base_host +"api/Index/license.html";//协议



    /**
     * Recharge payment is its own path, separate from Vippay and Consumepay, which sit on other
     * controllers.
     */
    public static final String Rechargepay = base_host +"Api/Recharge/pay.html";//充值


    /**
     * 帮助中心
     */

    public static final String Notifycheck_new = base_host +"api/Notify/check_new.html";//消息提醒接口
    /**
     * The Notify group mixes prefixes: these three use api/Notify, while Notifyread and NotifyMy
     * use Api/Notify.
     */
    public static final String Notifyfriend = base_host +"api/Notify/friend.html";//好友消息
    public static final String Notifynews = base_host +"api/Notify/news.html";//系统消息
    public static final String Notifynoread = base_host +"api/Notify/noread.html";//我的新消息
    public static final String Notifyread = base_host +"Api/Notify/read.html";

    /**
     * readHelp and Articlehelp carry the same note but point at readHelp.html and help.html, so
     * the note alone does not pick between them.
     */
    public static final String readHelp = base_host +"api/Article/readHelp.html";//帮助分类

    public static final String Articlehelp = base_host +"api/Article/help.html";//帮助分类
    public static final String sysArt = base_host +"Api/Article/sysArt.html";


    /**
     * 群发红包
     */
    public static final String paper_qunpaperLists = base_host +"api/paper_qun/paperLists.html";//群发红包


    /**
     * 名片编辑
     */

    public static final String perfectUserInfo = base_host +"v_1_0_1/Business_Card/perfect.html"; // 完善用户信息
    /**
     * These v_1_0_1/Business_Card paths all use the capitalized Card segment, unlike the
     * api/Business_card group above.
     */
    public static final String upSliderImage = base_host +"v_1_0_1/Business_Card/upSliderImage.html"; // 上传轮播图
    public static final String showCard = base_host +"v_1_0_1/Business_Card/showcard.html"; // 名片信息
    public static final String deleteBanner = base_host +"v_1_0_1/Business_Card/delPhoto.html"; // 删除图片
    public static final String eidtDesc =  base_host +"v_1_0_1/Business_Card/eidtDesc.html"; // 编辑名片自我介绍
    public static final String businessCardTool =  base_host +"v_1_0_1/Business_Card/cardTool.html"; // 名片相册
    /**
     * The field name says edit, but the path is the Music controller's lists action.
     */
    public static final String editBgMusic =  base_host +"v_1_0_1/Music/lists.html"; // 编辑背景音乐
    public static final String showDescript =  base_host +"v_1_0_1/Business_Card/showDescript.html"; // 名片分享对应的描述，图标，标题
    /**
     * Identity-card checking sits on api/Index, not Business_Card, despite its place in this
     * group.
     */
    public static final String IdCard =   base_host +"api/Index/IdCard.html";//验证身份证信息




    /**
     * 朋友圈
     */
    public static final String Friendmy = base_host +"Api/Friend/my.html";//结识的人



    /**
     * 佣金分润
     */
    public  static final String  Cityownerprice = base_host +"Api/Cityowner/price.html";//城主费用
    /**
     * Profit uses the v_1_0_1/member path, with a lowercase member segment.
     */
    public  static final String  getProfit = base_host +"v_1_0_1/member/profit.html";


    /**
     * 提现
     */

    public  static final String   Userregionpay= base_host +"api/Userregion/pay.html";//提现资质认证
    /**
     * UserverifyUpcardpic (Api/Userverify/upcardpic) and upcardpic (v_1_0_1/Userverify/upcardpic)
     * share an action name but differ in prefix.
     */
    public  static final String   UserverifyUpcardpic= base_host +"Api/Userverify/upcardpic.html";
    /**
     * upshopPic and upshoppic differ in field-name case and in path. This one uses
     * Api/Userverify/upshopPic and the other v_1_0_1/Userverify/upshoppic.
     */
    public  static final String   upshopPic= base_host +"Api/Userverify/upshopPic.html";
    public  static final String   upcardpic= base_host +"v_1_0_1/Userverify/upcardpic.html";//实名认证
    public  static final String   upshoppic= base_host +"v_1_0_1/Userverify/upshoppic.html";//实名认证
    /**
     * Binds a bank card under the v_1_0_1 Userbank path. bank_bind uses Api/Userbank/binding.html
     * for the same action name.
     */
    public  static final String   bindingUserBank= base_host +"/v_1_0_1/Userbank/binding.html";
    public  static final String   identification= base_host +"/v_1_0_1/Userbank/identification.html";
    public  static final String   distinguishBankCard= base_host +"/v_1_0_1/index/bankCard.html";


    /**
     * 认证记录
     */

    public  static final String   AccountTradeType = base_host +"api/Account/TradeType.html";
    /**
     * Listing and TradeType share the api/Account controller, as does Accountparticulars above.
     */
    public  static final String   AccountLists = base_host +"api/Account/Lists.html";


    /**
     * 注销
     */

    public  static final String   Casefee= base_host +"api/member/Casefee.html";//申请注销


    /**
     * 城主
     */
    public static final String Cityadad_add = base_host +"api/Cityad/ad_add.html";//城主广告
    /**
     * City-owner info and city-ad posting use Cityowner and Cityad. Applying uses the separate
     * city_owner_apply controller.
     */
    public static final String Cityownerowner_info = base_host +"api/Cityowner/owner_info.html";//获取城主公示信息
    public static final String applyCityOwner = base_host +"api/city_owner_apply/apply.html";


    /**
     * 收款
     */

    public static final String ReceiptsyearList = base_host +"api/Receipts/yearList.html";//年度列表
    /**
     * Receipt lists come by year, week and day as separate paths. The record, details and Search
     * paths on the following lines sit on the same Receipts controller.
     */
    public static final String ReceiptsweekList = base_host +"api/Receipts/weekList.html";
    public static final String ReceiptsdailyList = base_host +"api/Receipts/dailyList.html";//天列表
    public static final String Receiptsrecord = base_host +"api/Receipts/record.html";//收款记录
    public static final String Receiptsdetails = base_host +"api/Receipts/details.html";//详情
    public static final String ReceiptsSearch = base_host +"api/Receipts/Search.html";

    /**
     * 收款码
     */


    public static final String Consumepay  = base_host +  "api/Consume/pay.html";//下单
    /**
     * Consumepay places an order, this path checks whether it was paid, and the next one cancels
     * it. All three share api/Consume, and the cancel segment is spelled cannel as written.
     */
    public static final String Consumeresult  = base_host +  "api/Consume/result.html";//查看是否支付
    public static final String Consumecannel  = base_host +  "api/Consume/cannel.html";//取消订单



    //获取微信上传过来的商家信息
    public static final String Receipt_CodeQrcode = base_host + "api/Receipt_Code/Qrcode.html";
    //保存轮播图
    public static final String saveReceiptQrcode = base_host + "api/Receipt_Code/saveQrcode.html";


    /**
     * 亲友绑定
     */
    //亲友绑定码
    public static final String userCode = base_host + "api/Correlation/userCode.html";
    //绑定亲友
    public static final String bindUserCode = base_host + "Api/Correlation/bindUserCode.html";
    /**
     * Correlation cancel is also available as unbindUserQRCode under v_1_0_1/Correlation. The two
     * strings differ in prefix.
     */
    public static final String Correlationcancel = base_host + "api/Correlation/cancel.html";

    /**
     * 动态三
     */

    public static final String Discovery_adList = base_host +"/api/Discovery/adList.html";//动态列表

    /**
     * 代付款
     */

    public static final String  ConsumeagainPay = base_host +  "api/Consume/againPay.html";//代付款


    /**
     * 我是市场
     */

    public static final String  getCityMarket = base_host +  "Api/Market/getCityMarket.html";//获取城市市场品牌

    /**
     * 拍得城主
     */
    public static final String buy_desc = base_host +"Api/Cityowner/buy_desc.html";//拍得城主描述

    /**
     * 员工管理
     */

    public static final String Client_Userdepartment = base_host +"api/Client_User/department.html";//客户类型统计
    /**
     * Today's and yesterday's processed orders are separate paths, and the second path carries a
     * yesterday_ prefix.
     */
    public static final String Client_Userpandet = base_host +"api/Client_User/pandet.html";//今日排单已处理的
    public static final String Client_Useryesterday_pandet = base_host +"api/Client_User/yesterday_pandet.html";//昨日排单已处理的
    public static final String Client_Useremployee = base_host +"api/Client_User/employee.html";//我的员工
    public static final String Client_Userseller = base_host +"api/Client_User/seller.html";//员工销售数据
    /**
     * Department listing and department users come from the Company controller, not Client_User
     * like the rest of this group.
     */
    public static final String getDepart = base_host +"api/Company/getDepart.html";
    public static final String getDepartUser = base_host +"api/Company/getDepartUser.html";


    /**
     * Member statistics, today's orders, staff profile and transfer-in are separate Client_User
     * actions. The transfer-out action reduce comes two lines below.
     */
    public static final String Client_Userdata_total = base_host +"api/Client_User/data_total.html";//会员数据统计
    public static final String Client_UsertodayData = base_host +"api/Client_User/todayData.html";//今日排单
    public static final String Client_Userinfo = base_host +"api/Client_User/info.html";//员工客户资料
    public static final String Client_Userupgrade = base_host +"api/Client_User/upgrade.html";//客户转入

    public static final String Client_Userreduce = base_host +"api/Client_User/reduce.html";//客户转出


    /**
     * One path serves both member kinds named in the note; the URL does not separate them.
     */
    public static final String Client_UseruserLists = base_host +"api/Client_User/userLists.html";//跟单会员/关注会员
    public static final String Client_UseruserLog = base_host +"api/Client_User/userLog.html";//用户足迹

    /**
     * The field name customerType maps to the typeData segment.
     */
    public static final String customerType = base_host +"api/Client_User/typeData.html";//客户类型

    /**
     * The field name says department, and so does the path segment newDepartment, though the note
     * describes creating a folder.
     */
    public static final String newDepartment = base_host +"api/Client_User/newDepartment.html";//创建文件夹


    /**
     * The SMS group on api/Client_sms covers holiday lookup, type counts, sending, template
     * (spelled templete) and unit price.
     */
    public static final String getHoliday = base_host +"api/Client_sms/holiday.html";//获取是否节假日
    public static final String getTypeNums = base_host +"api/Client_sms/getTypeNums.html";//群发类别数量
    public static final String Client_sms_send = base_host +"api/Client_sms/send.html";//发送群发短信
    public static final String templete = base_host +"api/Client_sms/templete.html";//获取短信模板
    public static final String sms_price = base_host +"api/Client_sms/sms_price.html";//短信单价

















    //===============获取基础信息=================

    //面上条件筛选
    public static final String personal_search = base_host + "Api/index/personal_search.html";

    //获取系统设置选项配置表
    public static final String getOption = base_host + "api/index/getOption.html";

    /**
     * Uses lowercase api/index; getCurrentTownid further down uses Api/Index.
     */
    public static final String cardCurrentPosition = base_host + "api/index/cardCurrentPosition.html";

    /**
     * City ads come from the index controller; Cityadad_add posts ads under api/Cityad.
     */
    public static final String cityads = base_host + "api/index/cityads.html";

    /**
     * Site title and logo lookup shares the lowercase api/index controller with the paths above.
     */
    public static final String getWebTileAndLogo = base_host + "api/index/getWebTileAndLogo.html";

    public static final String getPaperId = base_host + "api/Index/api/Index/getPaperId.html.html";

    /**
     * Random coupon lookup is on api/Index with a capitalized Index segment.
     */
    public static final String randCoupon = base_host + "api/Index/randCoupon.html";

    //===============获取基础信息=================

    //经纬度地址转行政区域id
    public static final String getCurrentTownid = base_host + "Api/Index/getCurrentTownid.html";

    /**
     * Nearby cities and sub-region data use the Region controller, written Region here and region
     * on getSubData.
     */
    public static final String getNearCity = base_host + "api/Region/getNearCity.html";

    /**
     * Its lowercase region segment differs from getNearCity's Region; each is sent as written.
     */
    public static final String getSubData = base_host + "api/region/getSubData.html";

    //===============红包部分接口=================

    //群发红包
    public static final String powerSend = base_host + "api/redpaper/powerSend.html";
    //发送文字消息
    public static final String qun_Chatsend = base_host + "api/qun_Chat/send.html";



    //红包记录
    public static final String redpaperhistory = base_host + "api/redpaper/history.html";
    //单群聊天信息
    public static final String qun_Chatview = base_host + "api/qun_Chat/view.html";
    /**
     * Group-chat read marking mirrors Single_Chat: text read and voice read are separate paths.
     */
    public static final String qun_Chatread = base_host + "api/qun_Chat/read.html";
    /**
     * Voice read state for group chats, on the qun_Chat controller.
     */
    public static final String qun_Chatvoice_read = base_host + "api/qun_Chat/voice_read.html";
    //个人资料
    public static final String profile = base_host + "Api/Member/profile.html";


    //=============名片红包=============

    //分享红包成功
    public static final String card_shareSuccessShare = base_host +"api/card_share/SuccessShare.html";
    //名片红包列表
    public static final String card_sharelists = base_host +"api/card_share/lists.html";
    //添加名片红包
    public static final String card_shareadd = base_host +"api/card_share/add.html";
    /**
     * The card_share controller paths (multiCancel, myShare, restrict, share, shareLists) are
     * distinct actions. Their field names keep the card_share prefix except shareLists.
     */
    public static final String card_sharemultiCancel = base_host +"api/card_share/multiCancel.html";
    public static final String card_sharemyShare = base_host +"api/card_share/myShare.html";
    public static final String card_sharerestrict = base_host +"api/card_share/restrict.html";
    public static final String card_shareshare = base_host +"api/card_share/share.html";
    public static final String shareLists = base_host +"api/card_share/shareLists.html";




    //获取验证码
    public static final String getCode = base_host + "api/sms/getCode.html";

    //获取基础信息
    public static final String index_word = base_host + "v_1_0_1/index/word.html";
    //轮询查询是否支付
    public static final String checkPay = base_host + "Api/Pay/checkPay.html";

    //是否是会员
    public static final String is_vip = base_host + "Api/Member/is_vip.html";

    //用户绑定
    public static final String bindUserQRCode = base_host + "v_1_0_1/Correlation/bindUserCode.html";
    //取消绑定
    public static final String unbindUserQRCode = base_host + "v_1_0_1/Correlation/cancel.html";
    //亲友绑定码
    public static final String userQRCode = base_host + "v_1_0_1/Correlation/userCode.html";
    /**
     * Apply and user-info paths for this binding feature start with a slash in their literals. The
     * user info is on the member controller, not Correlation.
     */
    public static final String correlationApply = base_host + "/v_1_0_1/Correlation/apply.html";
    /**
     * Reads the related user's info from v_1_0_1/member/correlation_user.html.
     */
    public static final String correlationUserInfo = base_host + "/v_1_0_1/member/correlation_user.html";

    //====================================j卡券模块====================================

    //亲友解绑
    public static final String userCateCode = base_host + "/v_1_0_1/Correlation/userCateCode.html";
    //=========================商家共用模块=========================
    //商家绑定码
    public static final String businessCateCode= base_host + "v_1_0_1/associated/userCateCode.html";
    //商家绑定
    public static final String businessBindCode = base_host + "v_1_0_1/associated/bindUserCode.html";
    //商家解除绑定记录
    public static final String businessDelCode = base_host + "v_1_0_1/associated/cancel.html";
    //获取优惠券使用密码
    public static final String getExtendedCode = base_host + "/v_1_0_1/member/ExtendedCode.html";

    //==========================卡券商家===========================
    //商家优惠券列表
    public static final String supplierCoupon = base_host + "/v_1_0_1/Supplier_Coupon/users.html";
    //截止当前可核销数量
    public static final String verifyRecord = base_host + "v_1_0_1/Supplier_Coupon/verify_record.html";
    //核销方法
    public static final String verificationUsedCoupon = base_host + "/v_1_0_1/Used_Coupon/verification.html";
    //====================================j卡券模块====================================

    //====================================秒杀卡券模块====================================
    //秒杀券获取概率（二十秒抢购需要的循环）
    public static final String getSeckillCouponRandList = base_host + "/v_1_0_1/seckill_Coupon/randList.html";
    //获取卡券分类数据
    public static final String seckillCouponCategory = base_host + "/v_1_0_1/seckill_Coupon/category.html";
    //获取优惠券列表
    public static final String seckillCouponLists = base_host + "/v_1_0_1/seckill_Coupon/lists.html";
    /**
     * Its path uses seckill_coupon with a lowercase c, while the neighbouring seckill paths use
     * seckill_Coupon. Each is sent exactly as written.
     */
    public static final String seckillCouponDetail = base_host + "/v_1_0_1/seckill_coupon/detail.html";
    /**
     * News flash for the seckill coupon feature, on the seckill_Coupon controller.
     */
    public static final String seckillNewsFlash = base_host + "/v_1_0_1/seckill_Coupon/newsflash.html";




    //========================优惠券核销=======================
    //获取商户优惠券列表
    public static final String SellerCouponRecord = base_host + "v_1_0_1/Coupon/sellerCoupon.html";
    //查询可使用的优惠券
    public static final String payUsedCoupon = base_host + "/v_1_0_1/Used_Coupon/pay.html";
    /**
     * These api/Coupon paths (Record, ables, add, del, lists, receive, user_coupon) sit apart from
     * the v_1_0_1/Coupon and Used_Coupon paths near them.
     */
    public static final String CouponRecord = base_host + "api/Coupon/Record.html";
    public static final String Couponables = base_host + "api/Coupon/ables.html";
    public static final String Couponadd = base_host + "api/Coupon/add.html";
    public static final String Coupondel = base_host + "api/Coupon/del.html";
    public static final String Couponlists = base_host + "api/Coupon/lists.html";
    public static final String Couponreceive = base_host + "api/Coupon/receive.html";
    public static final String user_coupon = base_host + "api/Coupon/user_coupon.html";
    /**
     * Sits in the coupon group but points at api/user/both_search.html, a User controller path.
     */
    public static final String userboth_search = base_host + "api/user/both_search.html";

    //==============================商家优惠券模块==============================
    //发布优惠券
    public static final String addSupplierCoupon = base_host + "/v_1_0_1/Supplier_Coupon/add.html";
    //卡券列表
    public static final String couponList = base_host + "/v_1_0_1/index/couponList.html";



    //获取卡券模块中的订单列表
    public static final String Supplier_Coupon_lists = base_host + "/v_1_0_1/Supplier_Coupon/lists.html";
    //获取卡券模块中的最近一次添加的优惠券标准展示信息
    public static final String Supplier_Coupon_EnableNums = base_host + "/v_1_0_1/Supplier_Coupon/EnableNums.html";


    /**
     * Coupon sharing uses v_1_0_1/Coupon/share.html. couponReceiveSituation on the next line uses
     * the same controller.
     */
    public static final String shareCouponWx = base_host + "/v_1_0_1/Coupon/share.html";
    //卡券可领取情况
    public static final String couponReceiveSituation = base_host + "/v_1_0_1/Coupon/receive.html";


    //================秒杀卡券模块===================
    //可用的优惠券数量
    public static final String seckill_Coupon_enableCouponNums = base_host + "/v_1_0_1/seckill_Coupon/enableCouponNums.html";
    //秒杀卡券列表
    public static final String seckill_Coupon_centerList = base_host + "/v_1_0_1/seckill_Coupon/centerList.html";
    //卡券获奖者名单
    public static final String seckill_Coupon_userLists = base_host + "/v_1_0_1/seckill_Coupon/userLists.html";
    //秒杀卡券喜欢接口
    public static final String seckillCouponDoLike = base_host + "/v_1_0_1/seckill_Coupon/dolike.html";
    /**
     * Info and reply for seckill coupons. The reply literal has no leading slash, while the info
     * literal has one.
     */
    public static final String seckill_Coupon_info = base_host + "/v_1_0_1/seckill_Coupon/info.html";
    /**
     * Reply on seckill coupons, at v_1_0_1/seckill_Coupon/reply.html.
     */
    public static final String seckill_Coupon_reply = base_host + "v_1_0_1/seckill_Coupon/reply.html";

    //=============此数据从周围的卡券模块跳转进来===================
    //周围的卡券模块优惠券详情
    public static final String showSeckillCouponInfo = base_host + "/v_1_0_1/seckill_Coupon/showInfo.html";
    //发布卡券模块的下架处理
    public static final String seckillCouponUnder = base_host + "v_1_0_1/Supplier_Coupon/under.html";

    //=====================卡包买券模块======================
    //购买优惠券支付
    public static final String Used_Coupon_againPay = base_host + "v_1_0_1/Used_Coupon/againPay.html";
    //购买优惠券取消
    public static final String Used_Coupon_cannel = base_host + "v_1_0_1/Used_Coupon/cannel.html";
    //购买优惠券支付成功后的回到列表
    public static final String CouponPayResult = base_host + "/v_1_0_1/Used_Coupon/pay_result.html";

    //====================================魔方模块====================================
    // 购买参与券
    public static final String Bear_Coin_BuyCode = base_host + "v_1_0_1/Bear_Coin/BuyCode.html";
    //获取前三名
    public static final String Bear_Coin_BuyLists = base_host + "v_1_0_1/Bear_Coin/BuyLists.html";
    /**
     * Current participation on the Bear_Coin controller. All Bear_Coin paths here use the v_1_0_1
     * prefix with no leading slash.
     */
    public static final String Bear_Coin_current_partake = base_host + "v_1_0_1/Bear_Coin/current_partake.html";
    //获取基础信息
    public static final String Bear_Coin_index = base_host + "v_1_0_1/Bear_Coin/index.html";
    //获取魔方使用规则
    public static final String Bear_Coin_getArticle = base_host + "v_1_0_1/Bear_Coin/getArticle.html";
    //获取收货地址信息
    public static final String Bear_Coin_lists = base_host + "v_1_0_1/Bear_Coin/lists.html";
    //提交收货信息
    public static final String bearCoinTakeDelivery = base_host + "v_1_0_1/Bear_Coin/take_delivery.html";
    /**
     * Account, award info, catapult, detail, Pay and prev_arawd are separate Bear_Coin actions.
     * Field names follow the segments loosely, so match by path.
     */
    public static final String bearCoinAccount = base_host + "v_1_0_1/Bear_Coin/Account.html";
    public static final String bearCoinAwardInfo = base_host + "v_1_0_1/Bear_Coin/awardInfo.html";
    /**
     * The field name reads Cataoult but the path segment is catapult.
     */
    public static final String bearCoinCataoult = base_host + "v_1_0_1/Bear_Coin/catapult.html";
    public static final String bearCoinDetail = base_host + "v_1_0_1/Bear_Coin/detail.html";
    public static final String bearCoinPay = base_host + "v_1_0_1/Bear_Coin/Pay.html";
    /**
     * Path segment is prev_arawd, which the field name mirrors as PrevArawd.
     */
    public static final String bearCoinPrevArawd = base_host + "v_1_0_1/Bear_Coin/prev_arawd.html";


    //===================================名片制作模块=====================================

    //选择名片样式列表
    public static final String cardStyleLists = base_host + "v_1_0_1/CardStyle/lists.html";
    //请求申请 收益特权和用券特权
    public static final String applyCard = base_host + "v_1_0_1/CardStyle/apply.html";
    //充值特权提交申请-----------
    public static final String buyCardPay = base_host + "v_1_0_1/CardStyle/pay.html";





    //贝币分润记录
    public static final String Trade_lists = base_host + "v_1_0_1/Trade/lists.html";


}
