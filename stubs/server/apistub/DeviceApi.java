package apistub;

/** Endpoints of the device area on the API server stand-in. */
class DeviceApi {

    static void register(ApiServer server) {
    }
}
