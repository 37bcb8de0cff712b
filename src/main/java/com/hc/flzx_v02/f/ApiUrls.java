/*
 * Collects the app's server addresses as string constants: one absolute server root, a few other
 * absolute addresses, and nested classes that group relative endpoint paths by feature (likes,
 * reminders, news, weather, addresses, feedback, products, users). The relative paths have no
 * leading slash, so callers join them to a base with a separator, as CrashHandler does with
 * SERVER_ROOT + '/' + UrlBuilder.build(path). Every value is fixed when the class initializes, and
 * only UserApi.SERVER_URL is computed, through StringUtil.joinPath.
 */
package com.hc.flzx_v02.f;

import com.hc.library.util.StringUtil;

/**
 * 该类中的常量定义了接口请求URL
 */
public final class ApiUrls {

  /**
   * Base for the relative paths; it has no trailing slash, so a separator must be added before a
   * path, and both SAMPLE_FILE_URL and UserApi.SERVER_URL derive from it.
   */
  public static final String SERVER_ROOT = "http://203.0.113.1:18888";
  /**
   * Built by plain concatenation, which works because the appended part starts with a slash.
   */
  public static final String SAMPLE_FILE_URL = SERVER_ROOT + "/group1/M00/00/01/CocIollcUuCAdGCDAAAkeAJTtt087.html";
  /**官网网址*/
  public static final String WEBSITE_URL = "http://www.company.example";
  /**下载网址*/
  public static final String APP_STORE_URL = "http://app.qq.com/#id=detail&appid=YOUR_APP_ID";

  /**
   * Each nested class serves as a namespace of static path strings, read as ApiUrls.Group.NAME.
   */
  public static class MockApi {
    public static final String CHECK_NEW_FUNCTION = "mock/checknewfuction";
  }

  public static final class SystemApi {
    public static final String CHECK_USER = "system/check/user";
  }

  public static final class LikeApi {
    public static final String ADD_LIKE = "user/addlike/user";
    public static final String ADD_COLLECTION = "user/addCollection/user";
    public static final String REMOVE_COLLECTION = "user/removeCollection/user";
    public static final String REMOVE_LIKE = "user/removelike/user";
    public static final String OBTAIN_RESOURCES_BY_PAGE = "user/obtainResourcesByPage/user";
  }

  public static final class ReminderApi {
    public static final String SEARCH_FRIENDLY_REMINDER = "friendlyreminder/search/user";
    public static final String FIND_REMIND_AREA_BY_TYPE = "remindarea/findByType/user";
  }

  public static final class NewsApi {
    public static final String SEARCH_NEWS = "news/search/user";
  }

  public static final class KeyHolder {
    public static final String KEY = "FJnjFo3PIvT8FdnZLoonobgFoddSL7nNIEEjdEanL7i0dg";
  }

  public static final class WeatherApi {
    public static final String WEATHER_DETAIL = "weather/getDetail/user";
    /**
     * MAP_BASE_URL ends with a slash and GEOCODER_PATH starts without one, so concatenating the
     * two gives exactly one separator.
     */
    public static final String MAP_BASE_URL = "http://apis.map.qq.com/";
    public static final String GEOCODER_PATH = "ws/geocoder/v1/";
    public static final String FORECAST_CURRENT = "forecastdocument/current/user";
    public static final String FORECAST_SEARCH = "forecastdocument/search/user";
    /**
     * These two absolute addresses share one host and port and end with a slash, unlike the
     * relative paths elsewhere in this class.
     */
    public static final String WHISPER_SERVER_URL = "http://203.0.113.2:8060/whisperServer/soapClient.php/";
    public static final String SERVER_BASE_URL = "http://203.0.113.2:8060/";
  }

  public static final class AddressApi {
    public static final String SEARCH_ADDRESS = "user/address/search/user";
    public static final String DELETE_ADDRESS = "user/address/delete/user";
    public static final String ADD_ADDRESS = "user/address/add/user";
    /**
     * Ends in the same post/,/ suffix as the exception upload path built in CrashHandler; the
     * segments are kept exactly as written.
     */
    public static final String SET_FIRST_ADDRESS = "user/address/setFirst/user/post/,/";
  }

  public static final class RemindApi {
    public static final String CURRENT_REMIND = "remind/current/user";
  }

  public static final class FeedbackApi {
    public static final String FEEDBACK_ID = "feedback/id/user";
    public static final String FEEDBACK_INSERT = "feedback/insert/user";
    public static final String FEEDBACK_FILE = "feedback/file/user";
  }

  public static final class ProductApi {
    public static final String LIST_ALL_PRO = "proele/list/all/user";
    public static final String SELF_DEFINE_PRO = "user/pro/self/define/user";
  }

  public static final class ProductQueryApi {
    public static final String SEARCH_CLASSIFIED_BY_USER = "user/searchclassifiedproductbyuserid/user";
    public static final String LIST_CATEGORY = "pro/list/category/pro";
    public static final String LIST_ALL = "pro/list/all/pro";
    public static final String LIST_PAGE = "pro/list/pageproduct/pro";
    public static final String SUB_ONE = "pro/sub/one/pro";
    public static final String SEARCH_NAME = "pro/search/productname/pro";
    public static final String OUTSELF_CURRENT = "pro/outself/current/pro";
    public static final String OUTSELF_ONE_CURRENT = "pro/outselfone/current/pro";
    public static final String OUTEXP_ONE_CURRENT = "pro/outexpone/current/pro";
    public static final String SEARCH_INFO = "pro/search/productinfo/pro";
    public static final String SEARCH_BY_USER = "user/searchproductbyuserid/user";
    public static final String SEARCH_ELES_IDS = "pro/search/productelesid/user";
    public static final String SELF_DEFINE_AND_OUTSELF_ONE = "user/pro/self/defineandoutselfone/user";
    public static final String GET_NEW_PRODUCT = "user/getNewProduct/user";
  }

  public static final class UserApi {
    public static final String LOGIN = "user/login/user";
    public static final String FIND_PASSWORD_PHONE = "user/password/find/phone/user";
    public static final String FIND_PASSWORD_MAIL = "user/password/find/mail/user";
    /**
     * Holds the same path as FIND_PASSWORD_PHONE, so both names reach one endpoint.
     */
    public static final String FIND_PASSWORD_PHONE_AGAIN = "user/password/find/phone/user";
    /**
     * This path and the four after it end with a slash, so anything appended becomes a further
     * path segment.
     */
    public static final String THIRD_FULFILL = "user/third/fulfill/user/";
    public static final String THIRD_LOGIN = "user/third/login/user/";
    public static final String FULFILL = "user/fulfill/user/";
    public static final String EXP_SUBSCRIBE = "user/pro/exp/subver/user/";
    public static final String EXP_UNSUBSCRIBE = "user/pro/exp/unsubver/user/";
    public static final String CHANGE_PASSWORD = "user/password/change/user";
    public static final String HEAD_PICTURE_MODIFY = "user/headpicturemodify/user";
    public static final String VERIFY_PHONE = "user/verify/phone/user";
    public static final String REGISTER = "user/register/user";
    public static final String HEAD_PICTURE_SET = "user/headpicture/set/user";
    public static final String SET_LOGIN_TIME = "user/setLoginTime/user";
    public static final String QUIT = "user/quit/user";
    /**
     * Computed once when UserApi initializes; SERVER_ROOT is a compile-time constant and is
     * therefore already set, and the separator in the result depends on StringUtil.joinPath.
     */
    public static final String SERVER_URL = StringUtil.joinPath(SERVER_ROOT, "JGAtb8uyTVjdwGA1TG5NJGAtb8uIWPA1viONbruDJ3f");
  }

}
