/*
 * Stand-in backend: the endpoints of the home tab, the app center and the living tab.
 */
package stubserver;

class Home {

    static void register(final BackendServer server) {
    }
}
