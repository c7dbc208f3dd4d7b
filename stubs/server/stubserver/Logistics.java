/*
 * Stand-in backend: the endpoints of logistics (wl-api).
 */
package stubserver;

class Logistics {

    static void register(final BackendServer server) {
    }
}
