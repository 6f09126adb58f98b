package apistub;

/** Endpoints of the dealer area on the API server stand-in. */
class DealerApi {

    static void register(ApiServer server) {
    }
}
