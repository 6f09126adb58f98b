package apistub;

/** Endpoints of the install area on the API server stand-in. */
class InstallApi {

    static void register(ApiServer server) {
    }
}
