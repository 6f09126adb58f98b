package apistub;

/** Endpoints of a shared device's visits on the API server stand-in. */
class DeviceVisitApi {

    static void register(ApiServer server) {
    }
}
