/*
 * Holds one camera's name, UID, account and password as final fields on top of the IOTC Camera
 * base, all set once by the constructor.
 */
package unnamed;

import com.tutk.IOTC.Camera;

/**
 * 应用里的一台摄像机：名称、UID、账号和密码
 */
public class CameraSession extends Camera {

    public final String name;
    public final String uid;
    public final String account;
    public final String password;

    public CameraSession(String name, String uid, String account, String password) {
        this.name = name;
        this.uid = uid;
        this.account = account;
        this.password = password;
    }
}
