/*
 * Holds the backend endpoint addresses as static string constants that the rest of the app reads
 * directly. Each value is computed once, when the class is first initialized, so the
 * "turbo.backend" property has to be set before any constant here is first read.
 */
package com.admin.turboadmin.Utils;

/**
 * Endpoint addresses for the backend. Every endpoint except BASE_URL and VALID is built from
 * COMMON_URL. The system property "turbo.backend" (for example http://127.0.0.1:8080) moves
 * COMMON_URL and BASE_URL to another host together; without it they keep the given host.
 */
public class Constants {

    /**
     * The default host applies whenever the property is absent. A property set after this class
     * has initialized has no effect, because static finals are not recomputed.
     */
    private static final String BACKEND = System.getProperty("turbo.backend", "https://turbo-backend.example");

   private static final String COMMON_URL = BACKEND + "/turbo/api/";
    /**
     * This is not built from COMMON_URL, so it ends at "/turbo/" without the "api/" segment.
     */
    public static final String BASE_URL = BACKEND + "/turbo/" ;
    /**
     * This absolute address is the one value here that neither BACKEND nor the property reaches.
     */
    public static final String VALID = "https://status-service.example/app-status";
    public static final String SIGNUP = COMMON_URL + "register";
    public static final String LOGIN = COMMON_URL + "admin_login" ;
    public static final String DEACTIVATE_USER = COMMON_URL + "change_status" ;
    public static final String GET_ADMIN = COMMON_URL + "get_admin" ;
    public static final String WALLET_DETAILS = COMMON_URL + "userwallet" ;
    public static final String FIREBASE = COMMON_URL + "admin-firebase" ;
    public static final String ALL_USERS = COMMON_URL + "allusers" ;
    public static final String UPDATE_USER = COMMON_URL + "update_user" ;
    public static final String UPDATE_WALLET = COMMON_URL + "add_wallet" ;
    /**
     * This resolves to the same URL as GET_PROFILE below, since both append "profile".
     */
    public static final String SINGLE_USER_PROFILE = COMMON_URL + "profile" ;
    public static final String PAYMENT = COMMON_URL + "hash-key" ;
    public static final String ADD_GAME = COMMON_URL + "addgame" ;
    public static final String GAMES = COMMON_URL + "admingames" ;
    public static final String UPDATE_GAME = COMMON_URL + "updategame" ;
    public static final String ADD_RESULT = COMMON_URL + "add_game_result" ;
    public static final String GET_LATEST_RESULT = COMMON_URL + "latest_result" ;
    public static final String ALL_SLIP = COMMON_URL + "all_slip" ;
    public static final String LATEST_PASSING = COMMON_URL + "latest_passing" ;
    public static final String DELETE_GAME = COMMON_URL + "deletegame" ;
    public static final String DELETE_RESULT = COMMON_URL + "delete_result" ;
    public static final String DELETE_SLIP = COMMON_URL + "deleteslip" ;
    public static final String GAMES_HISAB = COMMON_URL + "games_hisab_all";
    public static final String DATE_RESULT = COMMON_URL + "resultdate" ;
    public static final String MONTH_RESULT = COMMON_URL + "month_result" ;
    public static final String ALL_HISAB = COMMON_URL + "all_hisab" ;
    public static final String USER_HISAB = COMMON_URL + "user_hisab" ;
    public static final String USER_WINNER = COMMON_URL + "user_winner" ;
    public static final String ALL_WINNER = COMMON_URL + "all_winner" ;
    public static final String SEARCH_BET = COMMON_URL + "get_user_bet" ;
    public static final String SEARCH_USER = COMMON_URL + "search_user" ;
    public static final String USER_SLIP = COMMON_URL + "user_slip" ;
    public static final String CREATE_STAFF = COMMON_URL + "create_staff" ;
    public static final String ALL_STAFF = COMMON_URL + "allstaff" ;
    public static final String DELETE_STAFF = COMMON_URL + "deletestaff" ;
    public static final String SINGLE_STAFF = COMMON_URL + "staffprofile" ;
    public static final String UPDATE_STAFF = COMMON_URL + "update_staff" ;
    public static final String GET_LEDGER = COMMON_URL + "getledger" ;
    public static final String GET_LEDGER_ALL = COMMON_URL + "getledgerall" ;
    public static final String VIEWS = COMMON_URL + "views" ;
    public static final String FETCH_CHATS = COMMON_URL + "fetch_chats" ;
    /**
     * The constant's name and the path suffix "send_chat2" differ, so search by the suffix when
     * matching this to a server route.
     */
    public static final String SEND_CHAT = COMMON_URL + "send_chat2" ;
    public static final String USER_SLIP_NUM = COMMON_URL + "user_slip_num" ;
    /**
     * This is identical in value to SINGLE_USER_PROFILE, so changing one suffix without the other
     * makes the two diverge.
     */
    public static final String GET_PROFILE = COMMON_URL + "profile" ;
    public static final String UPDATE_TOTAL_HISAB = COMMON_URL + "update_total_hisab" ;
    public static final String FETCH_CHAT_SESSIONS = COMMON_URL + "fetch_chat_sessions" ;
    public static final String UPDATE_ADMIN = COMMON_URL + "update_admin" ;
    public static final String UPDATE_CHAT_STATUS = COMMON_URL + "update_chat_status" ;
    public static final String FETCH_FRIENDS = COMMON_URL + "fetch_friends" ;
    public static final String CREATE_USER = COMMON_URL + "create_user" ;
    public static final String CLEAR_CHATS = COMMON_URL + "clear_chats" ;
    public static final String CLEAR_CHAT_BY_SESSION = COMMON_URL + "clear_chat_by_session" ;
    public static final String DELETE_CHAT = COMMON_URL + "delete_chats" ;
    public static final String FETCH_ALL_USERS = COMMON_URL + "get_all_users" ;
    /**
     * This uses a separate route from UPDATE_ADMIN, which appends "update_admin" rather than
     * "update_admin_password".
     */
    public static final String CHANGE_PASSWORD = COMMON_URL + "update_admin_password" ;
    public static final String DELETE_USER = COMMON_URL + "deleteuser" ;
    public static final String SEND_NOTIF_USER = COMMON_URL + "send_notif_user" ;

}
