package sdk;

public class ServerEndpoints {
    public static String requestUrl = "https://loc.map.baidu.com/sdk.php";
}
