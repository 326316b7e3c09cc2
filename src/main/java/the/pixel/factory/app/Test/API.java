/*
 * Holds the app's server addresses as public static strings, each built by joining BASE_URL with
 * an endpoint path when the class is first loaded. Other code reads these fields to build
 * requests, and some end in a slash or in a query key such as order_id= so the caller appends an
 * id. Two mutable statics, restaurantid and beta, are shared state that any class can read or
 * change.
 */
package the.pixel.factory.app.Test;

public class API {

    /**
     * Every endpoint below that starts with BASE_URL copies its value at class load, so assigning
     * BASE_URL later does not change them; for example newuser keeps the first host followed by
     * order/new_user.
     */
    public static String BASE_URL="https://backend.app.example/";

    public static String newuser=BASE_URL+"order/new_user";
    public static String restaurant=BASE_URL+"restaurant/";
    /**
     * Static, so one value is shared across the whole process; the int starts at 0 and the boolean
     * at false until assigned.
     */
    public static int restaurantid;
    public static boolean beta;

    public static String GET_RESTAURANT_INFORMATION =BASE_URL+"restaurant/getbyrid";
    public static String GET_OFFER_BY_ID = BASE_URL+"restaurant/getofferbyrid";
    public static String restaurantmobile=BASE_URL+"restaurant/mobile/info";
    public static String updateorder=BASE_URL+"order/update_order/v1";
    public static String getDealOfTheDayCat=BASE_URL+"order/get_free_special_category";
    public static String getDealOfTheDayCatInfo=BASE_URL+"order/get_free_special_category_info";
    public static String add_special_category_items=BASE_URL+"order/add_special_category_item";
    /**
     * Ends with order_id=, so the caller must append the order id, giving for example
     * order/add_order/v1?order_id=42 after the base address.
     */
    public static String addorder= BASE_URL+"order/add_order/v1?order_id=";
    public static String getbill=BASE_URL+"order/get_bill?order_id=";
    /**
     * These end in a slash so a path segment such as an order or user id can be appended.
     */
    public static String previousorder=BASE_URL+"order/previousorders/";
    public static String previousorderdetails=BASE_URL+"order/";
    public static String calculatebill=BASE_URL+"order/bill_calculate/";
    public static String payment_method=BASE_URL+"order/payment_method/";
    public static String coaster_details=BASE_URL+"coaster/";
    public static String cancel_order=BASE_URL+"order/cancel_order/";
    public static String switchTable=BASE_URL+"order/switch_table/";
    public static String razorPay=BASE_URL+"order/razorpay/";
    public static String userstatus=BASE_URL+"order/currentorder/";
    public static String cancelitem=BASE_URL+"order/cancel_item";
    public static String cancelspecialitem=BASE_URL+"order/cancel_special_item";
    public static String cancelbatch=BASE_URL+"order/cancel_batch";
    public static String updateFCM=BASE_URL + "order/update_Fcm_id";
    public static String UPDATE_USER_FCM=BASE_URL + "user/updatefcm";
    public static String user_registration=BASE_URL + "user";
    public static String Check_If_Userexists=BASE_URL + "user/exists";
    public static String AddFriendList=BASE_URL + "user/addfriend";
    public static String update_app_version=BASE_URL+"user/update_app_version";
    public static String referral_check=BASE_URL+"user/checkreferral";
    public static String getcoupons=BASE_URL+"user/couponlist";
    public static String ADD_DEVICE_ID=BASE_URL+"user/add_device_id";
    public static String checkcoupon=BASE_URL+"coupon/checkcoupon";
    public static String applycoupon=BASE_URL+"order/apply_coupon";
    public static String removecoupon=BASE_URL+"order/remove_coupon";
    public static String get_referral_code=BASE_URL+"user/getreferralcode";
    public static String getoffers=BASE_URL+"user/offers/couponlist";
    public static String get_loyalty_points=BASE_URL+"order/getcoins";
    public static String ApplyCoins=BASE_URL+"order/apply_coins";
    public static String AddLoyaltyPoints=BASE_URL+"user/addloyaltypoints";
    public static String RemoveCoins=BASE_URL+"order/remove_coins";
    public static String getguestrestaurantlist=BASE_URL + "restaurant/mobile/info/guest";
    public static String Search_Restaurant=BASE_URL + "restaurant/mobile/search";
    public static String getbanners=BASE_URL+"banner/getbanners/mobile";
    public static String addsearchhistory=BASE_URL+"user/add_search_history";
    public static String addlocationhistory=BASE_URL+"user/add_location_history";
    public static String TRACK_AR=BASE_URL+"arview/add";
    public static String TRACK_AR_UPDATE=BASE_URL+"arview/update";
    public static String REVIEW_ITEMS = BASE_URL+"user/reviewitems";
    public static String ADD_REVIEW = BASE_URL+"review/item/add";
    public static String ADD_RESTAURANT_REVIEW = BASE_URL+"review/add";
    public static String LOYALTY_MAIN_LIST = BASE_URL+"order/loyalty/mainlist";
    public static String RESTAURANT_TRANSACTION_HISTORY = BASE_URL+"order/loyalty/list";
    /**
     * These three read JSON files from a separate configuration host, not from BASE_URL.
     */
    public static String LOYALTY_NOTE = "https://config.example/note.json";
    public static String LOYALTY_TC = "https://config.example/tc.json";
    public static String TOD_DETAILS = "https://config.example/dealoftheday.json";
    /**
     * Calls the Razorpay methods API directly, with the key passed as the key_id query parameter.
     */
    public static String RAZOR_PAY_NETBANKING = "https://api.razorpay.com/v1/methods?key_id=YOUR_RAZORPAY_KEY_ID";
    public static String GETTOTALCOINS = BASE_URL+"user/gettotalcoins";
    public static String ADD_PAYMENT_DETAILS = BASE_URL+"user/add_payment_details";
    public static String GET_PAYMENT_MODE = BASE_URL+"user/get_payment_details";
    public static String DELETE_UPI_OR_CARD = BASE_URL+"user/delete_payment_details";
    public static String UPDATE_CARD_DETAILS = BASE_URL+"user/update_card_details";
    public static String SWITCH_OFFER = BASE_URL+"order/switchoffer";
    public static String ADD_TIP = BASE_URL+"order/add_tip";
    public static String REMOVE_TIP = BASE_URL+"order/remove_tip";
    public static String GET_FRIENDS_LIST = BASE_URL+"user/getfriends";
    public static String Transfer_coins = BASE_URL+"user/transfercoins";
    public static String Transfer_coins_to_multiple = BASE_URL+"user/order/transfercoins";
    public static String TransferHistory = BASE_URL+"user/transfercoins/list";
    public static String ADD_NUMBER_OF_PERSON = BASE_URL+"order/add_nop";
    public  static String PREVIOUS_ORDER_TRANSFERCOINS = BASE_URL+"user/transfercoins/previousorder";
    /**
     * Base path on another host; it ends with a slash so a file name is appended.
     */
    public static String GET_SAMPLE_DATA = "https://samples.example/jsons/";
}
