package apistub;

/** Endpoints of the message area on the API server stand-in. */
class MessageApi {

    static void register(ApiServer server) {
    }
}
