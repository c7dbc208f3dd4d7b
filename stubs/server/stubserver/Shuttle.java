/*
 * Stand-in backend: the endpoints of the shuttle bus for passengers.
 */
package stubserver;

class Shuttle {

    static void register(final BackendServer server) {
    }
}
