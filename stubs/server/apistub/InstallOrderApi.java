package apistub;

/** Endpoints of the install orders' review and refund on the API server stand-in. */
class InstallOrderApi {

    static void register(ApiServer server) {
    }
}
