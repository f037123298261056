/*
 * Builds caller reference IDs from a method name and a random UUID, handed out through one lazily
 * created instance.
 */
package si.quasara.paywiser.client.service;

import java.util.UUID;

public class ReferenceIdGenerator {

    private static final int MAX_LENGTH = 200;

    private static ReferenceIdGenerator instance;

    public static ReferenceIdGenerator getInstance() {
        if (instance == null) {
            instance = new ReferenceIdGenerator();
        }
        return instance;
    }

    private ReferenceIdGenerator() {
    }

    public synchronized String generate(String methodName) {
        String referenceId = methodName + "_" + UUID.randomUUID().toString();
        // Drops every character outside letters, digits, underscore and hyphen, so "init pos"
        // yields "initpos_" followed by the UUID, which keeps its hyphens.
        referenceId = referenceId.replaceAll("[^A-Za-z0-9_-]", "");
        // The UUID and underscore take 37 characters, so a cleaned method name longer than 163
        // pushes the ID past 200 and throws AssertionError.
        if (referenceId.length() > MAX_LENGTH) {
            throw new AssertionError("ReferenceId to long. Max 200 characters allowed.");
        }

        return referenceId;
    }
}
