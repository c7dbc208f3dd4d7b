/*
 * Fixed UUIDs grouped by business. Each group has a BIS_INFO value plus one value per screen, and
 * every constant is parsed once when its nested class initialises.
 */
package com.lorvetro.evop.framework.bis;

import java.util.UUID;

/**
 * 业务及应用的固定UUID。The values must never change: app selection is stored under
 * uuid.toString().
 */
public final class UUIDConstants {

    /**
     * Private so the holder is never instantiated; only the nested constants are used.
     */
    private UUIDConstants() {
    }

    /**
     * 专车
     */
    public static final class SpecialCar {
        /**
         * UUID.fromString throws IllegalArgumentException on malformed text, and that failure
         * stops SpecialCar from loading, so edit these strings with care.
         */
        public static final UUID BIS_INFO = UUID.fromString("acd6c990-3a38-4b62-bc9a-fef5c34d9b14");
        public static final UUID MAIN_ACTIVITY = UUID.fromString("08d859e0-2e5d-4f6d-9225-2d5db5a22f84");
        public static final UUID ORDER_MGR = UUID.fromString("05418733-938c-45ca-aea8-e38a6f458eae");
        public static final UUID APPROVE_LIST = UUID.fromString("8eb100f9-0915-4dd1-81ad-75e1562c97b4");
        public static final UUID DRIVER_ORDER_LIST = UUID.fromString("e3fc0ab0-ee6c-4d84-a45f-34c542f7ccb6");
        public static final UUID MGR_REPORT = UUID.fromString("67c54eab-983a-4f48-8f05-05823248af90");
        public static final UUID DRIVER_ORDERS = UUID.fromString("5c42b37a-5811-42de-bb1c-dff8ab8c93eb");
        public static final UUID USER_TRACK_ORDER = UUID.fromString("98360feb-9af5-4e9d-b311-cc2dbfc1e636");
    }

    /**
     * 班车
     */
    public static final class ShuttleBus {
        /**
         * Values must be distinct across all groups, since two equal UUIDs would share one stored
         * key.
         */
        public static final UUID BIS_INFO = UUID.fromString("b42d7afc-a2c5-4c05-9782-0fccc3760987");
        public static final UUID USER_MAIN_ACTIVITY = UUID.fromString("733f2d0a-bf47-4d45-bb87-884b55bd7daf");
        public static final UUID DRIVER_MAIN_ACTIVITY = UUID.fromString("b9e2c067-6d6a-4e67-825d-7a2aae0731b7");
        public static final UUID DRIVER_CHECK_ACTIVITY = UUID.fromString("c2646bfc-9a21-45a8-be5b-2752b48545ad");
        public static final UUID DRIVER_SIGN_ACTIVITY = UUID.fromString("1249ad4d-6412-405c-a9bb-bc4c72605bcb");
    }

    /**
     * 租车
     */
    public static final class RentCar {
        /**
         * toString of these values gives lowercase canonical text, so the stored keys are
         * lowercase whatever case the literal uses.
         */
        public static final UUID BIS_INFO = UUID.fromString("62e2741b-6566-4cad-884b-fa46ecd07601");
        public static final UUID MAIN_ACTIVITY = UUID.fromString("5c31fff1-b230-471b-bb88-bc1a0dfe8fb5");
        public static final UUID ORDER_LIST = UUID.fromString("a5cf514a-a14c-4e20-8208-83cd17f9ff33");
        public static final UUID CAR_INFO = UUID.fromString("7621041c-af3d-4d3f-9b5e-2f1db0fe4102");
    }

    /**
     * 物流
     */
    public static final class Logistics {
        /**
         * A new entry needs a freshly generated random UUID rather than an edited copy of an
         * existing one, to keep keys unique.
         */
        public static final UUID BIS_INFO = UUID.fromString("5ce7f9c5-764f-438b-9fec-59682eacbe80");
        public static final UUID MAIN_ACTIVITY = UUID.fromString("5da38110-2cf2-4cd2-8537-5de26dec4d72");
        public static final UUID CAR_TYPE_LIST = UUID.fromString("c847ad4c-b5af-4c4d-9f77-36ec6ffafa57");
        public static final UUID ORDER_MGR = UUID.fromString("8b9fd522-ce1e-42c1-9e08-470146671920");
    }

    /**
     * 包车
     */
    public static final class CharteredBus {
        /**
         * The group classes are static and final, so they hold constants only and can be
         * referenced without an outer instance.
         */
        public static final UUID BIS_INFO = UUID.fromString("98d377ab-351f-474d-903e-6dde07bc7022");
        public static final UUID MAIN_ACTIVITY = UUID.fromString("3d4b6ee9-4f3b-4213-a7fd-f0f3c40d016a");
        public static final UUID ORDER_LIST = UUID.fromString("3f95f453-56ac-4f6e-994a-79d5fb9f32a9");
    }

    /**
     * 保险
     */
    public static final class Insurance {
        /**
         * A nested group's constants load with that nested class only, on the first reference to
         * it.
         */
        public static final UUID BIS_INFO = UUID.fromString("7c6cdd4f-662b-4deb-b02d-980b1489f708");
        public static final UUID MAIN_ACTIVITY = UUID.fromString("405a224a-bb6a-4562-ba02-f454e602df0e");
    }
}
