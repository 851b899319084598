/*
 * Holds the app's shared settings and data as public static fields with no methods: backend
 * addresses made by appending API paths to server, fixed key strings, and mutable lists that
 * screens fill and read. Static initializers run top to bottom when the class is first loaded, so
 * server is resolved first and each address built from it copies its value at that moment.
 * Assigning server afterwards leaves every derived address unchanged. The String lists come in
 * groups matched by index, so position i in each list of a group describes the same record.
 */
package com.dalvavo.util;

import com.dalvavo.loderimage.MapListItem;
import com.dalvavo.loderimage.PackageListItem;
import com.dalvavo.loderimage.ShoppingMoneyListItem;
import com.dalvavo.loderimage.TicketListItem;
import com.dalvavo.loderimage.TicketStoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so each field has one copy shared by all callers in the process and no
 * instance is ever needed.
 */
public class Util {
    /**
     * Base of the backend's URLs below; the system property "newfleisch.server" points it at
     * another server (the tests' backend stand-in on this machine).
     */
    public static String server = System.getProperty("newfleisch.server", "https://app-server.example/wearTra_system/");

    /**
     * These four column labels are the only final fields in the class, so every other field, keys
     * and addresses included, can be reassigned at run time.
     */
    public static final String FIRST_COLUMN = "First";
    public static final String SECOND_COLUMN = "Second";
    public static final String THIRD_COLUMN = "Third";
    public static final String FOURTH_COLUMN = "Fourth";

    /**
     * 景點螢幕顯示的ID
     **/
    public static ArrayList<String> storeIdList = new ArrayList<String>();

    /**
     * 景點螢幕顯示的Name
     **/
    public static ArrayList<String> storeNameList = new ArrayList<String>();

    /**
     * 景點螢幕顯示的Notes
     **/
    public static ArrayList<String> storeNotesList = new ArrayList<String>();

    /**
     * 景點螢幕顯示的Location
     **/
    public static ArrayList<String> storeLocationList = new ArrayList<String>();

    /**
     * 景點螢幕顯示的StoryTIME
     **/
    public static ArrayList<String> storeStayList = new ArrayList<String>();

    /**
     * URL預設
     **/
    public static String placetId = "5aSn56i75Z+V";

    public static String postkey = "d2VhclRyYV9zeXN0ZW0=";

    /**
     * The default server ends in a slash, so each path is appended without a leading one; a server
     * property lacking the trailing slash would run the base and the path together.
     */
    public static String url_getAccountId = server + "api/getAccountId";

    /**
     * Built from the same path as url_getAccountId, so both fields hold equal strings.
     */
    public static String pace_url = server + "api/getAccountId";

    /**
     * TASK 公
     */
    public static String task_url = server + "api/getRecommendTitleByMemberId";

    /**
     * THEME 公
     */
    public static String theme_url = server + "api/getRecommendStoreById";
    public static String activity_url = server + "api/showActivity";

    /**
     * MAPLIST 公
     */
    public static String nowstore_url = server + "api/getStoreInNow";


    /**
     * STOREINFO 公
     */
    public static String getstoreinfo_url = server + "api/getStoreByStoreId";

    /**
     * Theme/MapList to STOREINFO 公
     */
    public static String strTaskThemeID = "3";
    /**
     * Defaults to "3", the same text as strTaskThemeID, until reassigned.
     */
    public static String strAccounId = "3";
    /**
     * This and the two image fields below start as empty strings rather than null, so reads before
     * any assignment give "" and calling string methods on them does not throw.
     */
    public static String strTaskIThemeMessange = "";
    public static String strTaskImageURL_1 = "";
    public static String strTaskImageURL_2 = "";
    /**
     * Key strings here and further down hold the same text as their field names, so each key is
     * unique as long as the names are; EXTRA_Orde_URL is the one whose text differs, in letter
     * case.
     */
    public static String EXTRA_SystemInfo_Store = "EXTRA_SystemInfo_Store";

    public static String ACTION_TO_Theme = "ACTION_TO_Theme";
    public static String ACTION_TO_Close = "ACTION_TO_Close";
    public static String ACTION_TO_MaplistReturn = "ACTION_TO_MaplistReturn";
    public static String ACTION_TO_UPStore = "ACTION_TO_UPStore";
    public static String EXTRA_Theme_itinerary = "EXTRA_Theme_itinerary";
    public static String ACTION_TO_ClostForgetPassword = "ACTION_TO_ClostForgetPassword";
    public static String EXTRA_TO_UPStore = "EXTRA_TO_UPStore";
    /**
     * MEMBER
     */
    public static String loginmember_url = server + "api/verifyMember";
    public static String strLoginToHomeTAG = "strLoginToHomeTAG";

    /**
     * Activity MEMBER
     */
    public static String strMemberIdTAG = "strMemberIdTAG";
    public static String strMemberNameTAG = "strMemberNameTAG";
    public static String strMemberPasswordTAG = "strMemberPasswordTAG";
    public static String strMemberCallPhonedTAG = "strMemberCallPhonedTAG";
    public static String strPreferenceswearTeavel = "strPreferenceswearTeavel";
    public static String strRPGImageURLTAG = "strRPGImageURLTAG";
    public static String EXTRA_MemberId = "EXTRA_MemberId";
    /**
     * A static int with no initializer reads 0 until some code sets it, and whatever is stored
     * stays for the life of the process.
     */
    public static int int_tofragment;
    /**
     * Package
     */
    public static ArrayList<String> packageList_Array = new ArrayList<String>();

    /**
     * Keys for one package item's fields; Strartdate is spelled that way in both the name and the
     * value, so lookups should go through the field itself.
     */
    public static String EXTRA_Package_Storeid = "EXTRA_Package_Storeid";
    public static String EXTRA_Package_BigimageURL = "EXTRA_Package_BigimageURL";
    public static String EXTRA_Package_Storeinfo = "EXTRA_Package_Storeinfo";
    public static String EXTRA_Package_Notes = "EXTRA_Package_Notes";
    public static String EXTRA_Package_Enddate = "EXTRA_Package_Enddate";
    public static String EXTRA_Package_Strartdate = "EXTRA_Package_Strartdate";
    public static String EXTRA_Package_StoreTitle = "EXTRA_Package_StoreTitle";


    /**
     * MEMBER STORE_INFO
     */
    public static String getstorelistinfo_url = server + "ApiForOrder/searchStoreType";

    public static String EXTRA_StoreInfo_Storeid = "EXTRA_StoreInfo_Storeid";
    public static String EXTRA_StoreInfo_ImageUrl = "EXTRA_StoreInfo_ImageUrl";
    public static String EXTRA_StoreInfo_CallPhone = "EXTRA_StoreInfo_CallPhone";
    /**
     * The field name ends in URL but its value ends in Url, so a key typed by hand from the name
     * would not match the one stored under this field.
     */
    public static String EXTRA_Orde_URL = "EXTRA_Orde_Url";
    public static String EXTRA_Orde_Phone = "EXTRA_Orde_Phone";

    /**
     * Activity Register
     */
    public static String register_facebook_url = server + "api/addMemeberByFb";
    /**
     * The path text addMemeber is sent exactly as written in both sign-up addresses.
     */
    public static String register_google_url = server + "api/addMemeberByGoogle";
    public static String register_url = server + "api/addMember";

    public static String strLoginFacebookTAG = "strLoginFacebookTAG";
    public static String strLoginGoogleTAG = "strLoginGoogleTAG";

    /**
     * Activity member
     */
    public static String getmember_rpg_url = server + "api/getMemberCharacterList";
    public static String getmemberinfo_url = server + "api/getMemberDataById";
    public static String editmemberinfo_url = server + "api/editMemberDataById";
    /**
     * Points at api/editPassword, while frogetpassword_update_password_url points at
     * api/editMemberPassword, so the two fields name different routes.
     */
    public static String editorpassword_url = server + "api/editPassword";
    public static String strCheckLoginTAG = "strCheckLoginTAG";

    /**
     * Activity SHOPPING MONEY
     */
    public static String getshoppingmoney_url = server + "api/getDetailByMemberId";

    /**
     * Activity RPG
     */
    public static String getrpglist_url = server + "api/getMemberCharacterList";

    /**
     * Activity Exchange and Commodity list
     */
    public static ArrayList<String> commodityListIdList = new ArrayList<String>();
    /**
     * Commodity details sit in five parallel lists keyed by position with commodityListIdList:
     * entry i of each describes one item, so additions and removals have to touch all five
     * together.
     */
    public static ArrayList<String> commodityListNameList = new ArrayList<String>();
    public static ArrayList<String> commodityListMoneyList = new ArrayList<String>();
    public static ArrayList<String> commodityListNotesList = new ArrayList<String>();
    public static ArrayList<String> commodityListUrlList = new ArrayList<String>();

    /**
     * Same five-list layout for exchange items, kept apart from the commodity lists, so clearing
     * one group leaves the other intact.
     */
    public static ArrayList<String> exchangeListIdList = new ArrayList<String>();
    public static ArrayList<String> exchangeListNameList = new ArrayList<String>();
    public static ArrayList<String> exchangeListMoneyList = new ArrayList<String>();
    public static ArrayList<String> exchangeListNotesList = new ArrayList<String>();
    public static ArrayList<String> exchangeListUrlList = new ArrayList<String>();

    /**
     * Typed lists holding one object per row instead of parallel strings; ArrayList is not
     * synchronized, so writes and reads from different threads need outside coordination.
     */
    public static List<MapListItem> mapListItem = new ArrayList<MapListItem>();
    public static List<PackageListItem> packageListItem = new ArrayList<PackageListItem>();
    public static List<TicketListItem> ticketListItem = new ArrayList<TicketListItem>();
    public static List<TicketStoreItem> ticketStoreItem = new ArrayList<TicketStoreItem>();
    public static List<ShoppingMoneyListItem> shoppingMoneyListItem = new ArrayList<ShoppingMoneyListItem>();

    /**
     * Shopping-money records as five parallel lists matched by index.
     */
    public static ArrayList<String> shoppingmoney_name_List_Array = new ArrayList<String>();
    public static ArrayList<String> shoppingmoney_addTime_List_Array = new ArrayList<String>();
    public static ArrayList<String> shoppingmoney_notes_List_Array = new ArrayList<String>();
    public static ArrayList<String> shoppingmoney_type_List_Array = new ArrayList<String>();
    public static ArrayList<String> shoppingmoney_location_List_Array = new ArrayList<String>();

    /**
     * RPG character data as parallel lists, where the same position in each list belongs to one
     * character.
     */
    public static ArrayList<String> rpg_chacrctername_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_charMemberId_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_charaCterId_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_charName_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_charNotes_List_Array = new ArrayList<String>();
    /**
     * Beside the general ability and point lists sit per-stat lists for health, money, food and
     * hipster, giving each stat one ability list and one point list.
     */
    public static ArrayList<String> rpg_ability_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_point_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_ability_health_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_ability_money_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_ability_food_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_ability_hipster_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_point_health_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_point_money_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_point_food_List_Array = new ArrayList<String>();
    public static ArrayList<String> rpg_point_hipster_List_Array = new ArrayList<String>();
    /**
     * One key per commodity list above, plus StoreName, which has no matching list.
     */
    public static String EXTRA_CommodityList_Id = "EXTRA_CommodityList_Id";
    public static String EXTRA_CommodityList_Name = "EXTRA_CommodityList_Name";
    public static String EXTRA_CommodityList_Money = "EXTRA_CommodityList_Money";
    public static String EXTRA_CommodityList_Notes = "EXTRA_CommodityList_Notes";
    public static String EXTRA_CommodityList_Url = "EXTRA_CommodityList_Url";
    public static String EXTRA_CommodityList_StoreName = "EXTRA_CommodityList_StoreName";

    /**
     * Exchange keys mirror the commodity keys one for one, StoreName included.
     */
    public static String EXTRA_ExchangeList_Id = "EXTRA_ExchangeList_Id";
    public static String EXTRA_ExchangeList_Name = "EXTRA_ExchangeList_Name";
    public static String EXTRA_ExchangeList_Money = "EXTRA_ExchangeList_Money";
    public static String EXTRA_ExchangeList_Notes = "EXTRA_ExchangeList_Notes";
    public static String EXTRA_ExchangeList_Url = "EXTRA_ExchangeList_Url";
    public static String EXTRA_ExchangeList_StoreName = "EXTRA_ExchangeList_StoreName";

    public static String EXTRA_SystemlistId_Money = "EXTRA_SystemlistId_Money";
    public static String EXTRA_SystemInfo_Money = "EXTRA_SystemInfo_Money";
    public static String EXTRA_SystemInfo_Date = "EXTRA_SystemInfo_Date";

    /**
     * Money, Food, Health and Hipster each have a plain key and a _NUM key, so two values per stat
     * can be passed side by side.
     */
    public static String EXTRA_RPG_List_Title = "EXTRA_RPG_List_Title";
    public static String EXTRA_RPG_CharMemberId = "EXTRA_RPG_CharMemberId";
    public static String EXTRA_RPG_Money = "EXTRA_RPG_Money";
    public static String EXTRA_RPG_Food = "EXTRA_RPG_Food";
    public static String EXTRA_RPG_Health = "EXTRA_RPG_Health";
    public static String EXTRA_RPG_Hipster = "EXTRA_RPG_Hipster";
    public static String EXTRA_RPG_Money_NUM = "EXTRA_RPG_Money_NUM";
    public static String EXTRA_RPG_Food_NUM = "EXTRA_RPG_Food_NUM";
    public static String EXTRA_RPG_Health_NUM = "EXTRA_RPG_Health_NUM";
    public static String EXTRA_RPG_Hipster_NUM = "EXTRA_RPG_Hipster_NUM";
    public static String EXTRA_RPG_CharName = "EXTRA_RPG_CharName";
    public static String EXTRA_RPG_CharNotes = "EXTRA_RPG_CharNotes";
    public static String EXTRA_RPG_ImagesURL = "EXTRA_RPG_ImagesURL";

    /**
     * Activity 忘記密碼
     */
    public static String frogetpassword_email_url = server + "api/sendEmail";
    public static String frogetpassword_update_password_url = server + "api/editMemberPassword";
    public static String EXTRA_ForgetPassword_update = "EXTRA_ForgetPassword_update";

    /**
     * Webview訂購網址
     */
    public static String onlineOrderURL = "https://app-server.example/v2/#/login";

    /**
     * RPG 圖片 url
     */
    public static String rpgimages_url = server.replace("/wearTra_system/", "/weartra_system/") + "uploads/character/";

    /**
     * RPG 上傳資訊 url
     */
    public static String upload_rpg_info_url = server + "api/setRepresentative";

    /**
     * 商店圖片 url
     */
    public static String loadingimages_url = server + "uploads/store/";

    /**
     * 商品圖片 url
     */
    public static String loading_commodity_images_url = server + "uploads/item/";

    /**
     * 兌換商品圖片 url
     */
    public static String loading_exchange_images_url = server + "uploads/bonusItem/";

    /**
     * 訂單 url
     */
    public static String getoderhistory_url = server + "ApiForOrder/getOrderList";
    /**
     * Order history list and detail use the ApiForOrder/ prefix rather than api/, as
     * getstorelistinfo_url does.
     */
    public static String getoderhistoryinfo_url = server + "ApiForOrder/getOrderListDetail";
    public static String getAllStoreType_url = server + "ApiForOrder/getAllStoreType";
    public static String getcoupon_url = server + "ApiForOrder/getMemberCoupon";
    /**
     * The path starts with Api/ in capitals, unlike the api/ addresses; a server that matches
     * paths by case treats the two as different.
     */
    public static String getfaq_url = server + "Api/get_question";


    /**
     * Activity 票券包 url
     */
    public static String getticketlist_url = server + "api/getTicketByActivity";
    /**
     * Ends in a slash, so appending a file name such as a.png gives a full ticket image address.
     */
    public static String getticketlist_url_images = server + "uploads/ticket/";

    public static String getticketstore_url = server + "api/getStoreByTicket";

    /**
     * Ticket keys; Strartdate is spelled as in EXTRA_Package_Strartdate, in both names and values.
     */
    public static String EXTRA_Ticket_Id = "EXTRA_Ticket_Id";
    public static String EXTRA_Ticket_Name = "EXTRA_Ticket_Name";
    public static String EXTRA_Ticket_Notes = "EXTRA_Ticket_Notes";
    public static String EXTRA_Ticket_Strartdate = "EXTRA_Ticket_Strartdate";
    public static String EXTRA_Ticket_Enddate = "EXTRA_Ticket_Enddate";

    /**
     * Activity 商店須知 url
     */
    public static String getstorecommoditylist_url = server + "api/getItemByStoreId";

    /**
     * Activity Test Map url
     */
    public static String loadingNewimages_url = "https://app-server.example/wearTra_system";


}
