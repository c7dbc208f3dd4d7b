/*
 * Stand-in backend: the endpoints of the special car service.
 */
package stubserver;

class SpecialCar {

    static void register(final BackendServer server) {
    }
}
