package apistub;

/** Endpoints of the user area on the API server stand-in. */
class UserApi {

    static void register(ApiServer server) {
    }
}
