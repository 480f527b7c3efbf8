package net.valreren.bunkers.entity;

/**
 * AI role governing how a soldier responds to an alarm: how fast it moves,
 * how widely it spreads around a reported spot and whether it leaves its post.
 */
public enum SoldierRole {
    /**
     * Columns are alert speed, scatter radius in blocks per axis, and leaves-post. Ordinals are
     * saved, and spawn eggs draw only the first four roles, so order matters.
     */
    PATROL(1.15, 10.0, true),
    STATIONARY(1.00, 0.0, false),
    SECURITY(1.05, 6.0, true),
    RAPID_RESPONSE(1.35, 2.0, true),
    TECHNICIAN(1.10, 0.0, false);

    private static final SoldierRole[] VALUES = values();

    private final double alertSpeed;
    private final double approachScatter;
    private final boolean leavesPost;

    SoldierRole(double alertSpeed, double approachScatter, boolean leavesPost) {
        this.alertSpeed = alertSpeed;
        this.approachScatter = approachScatter;
        this.leavesPost = leavesPost;
    }

    /** Pace multiplier applied when responding to an alarm. */
    public double alertSpeed() {
        return this.alertSpeed;
    }

    /**
     * Spread when converging on a reported spot, so a room of soldiers doesn't
     * pile into one block. 0 = stack on the exact spot.
     */
    public double approachScatter() {
        return this.approachScatter;
    }

    /** Whether this role leaves its post to respond to the alarm at all. */
    public boolean leavesPost() {
        return this.leavesPost;
    }

    public static SoldierRole byId(int id) {
        // Any out-of-range id, from a save or a synced value, becomes PATROL.
        return id < 0 || id >= VALUES.length ? PATROL : VALUES[id];
    }
}
