package pasca.common.lib.objects;

public class ApiResponse {
    public String body;
    public int code;
}
