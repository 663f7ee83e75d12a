/*
 * Holds the delivery app's web service endpoint addresses as public static strings, each formed by
 * appending one path segment to a single shared base address.
 */
package com.example.retailshoppe_delivery.Webservice;

public class URL {
    private static final String Root = "https://delivery-api.example/api/v1/";

    /**
     * Root and these final fields are compile-time constants, so code that reads them gets the
     * value copied in when it compiles and must be rebuilt after Root changes.
     */
    public static final String URL_VERIFY_OTP = Root + "verifyOTP";
    public static final String URL_GET_RESET_PASSWORD = Root + "resetPassword";
    public static final String URL_GET_RESET_OTP = Root + "sendResetOTP";
    public static final String CHANGE_CITY = Root + "changeCity";
    public static final String CITIES = Root + "cities";
    public static final String APP_SLIDER = Root + "appSliders";
    public static final String DELIVERY_STAFF = Root + "deliveryStaff";

    /**
     * These fields are not final, so any code may reassign them at run time; their values are
     * computed once, when the class loads.
     */
    public static String GET_OTP = Root + "sendRegisterOTP";
    public static String USER_REGISTER = Root + "registerDeliveryBoy";
    /**
     * Same address as URL_VERIFY_OTP.
     */
    public static String VERIFY_OTP = Root + "verifyOTP";
    public static String USER_LOGIN = Root + "deliveryLogin";
    public static String PEDING_LIST = Root + "deliveryOrders";
    public static String DELIVERY_LIST = Root + "delivery_list";
    public static String TAKE_ORDER_LIST = Root + "take_order_list";
    public static String CANCELLED_LIST = Root + "cancelled_list";
    public static String ORDER_DETAIL = Root + "orders";
    public static String ORDER_STATUS = Root + "deliverOrder";
    public static String CONFIRM_ORDERS = Root + "assignOrder";
    public static String PICKED_ORDER = Root + "dispatchOrder";
    public static String CANCEL_ORDER = Root + "cancelOrder";
    public static String GET_DIRECTION = Root + "get_map_locations";
    public static String GET_TAKE_ORDER_DATA = Root + "get_take_order_data";
    public static String URL_PAGER_DATA = Root + "delivery_pager_data";
    public static String DAILY_DATA = Root + "delivery_daily_data";

}
