/*
 * Stand-in backend: the endpoints of car rental and chartered buses.
 */
package stubserver;

class RentCharter {

    static void register(final BackendServer server) {
    }
}
