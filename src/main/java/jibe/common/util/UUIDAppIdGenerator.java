/*
 * Makes app ids and secrets from random UUIDs with the dashes removed, so each is 32 hex
 * characters. main prints one comma-separated line ending with a fresh id and secret.
 */
package jibe.common.util;

import java.util.UUID;

public class UUIDAppIdGenerator implements AppIdGenerator {

	@Override
	public String generateAppId() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replaceAll("-", "");
    }
	
	@Override
	public String generateAppSecret() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replaceAll("-", "");
	}
	
	public static void main(String args[]) {
		UUIDAppIdGenerator gen = new UUIDAppIdGenerator();
		System.out.println("agent@company.example, Example Company, Simulator, Simulator, 2.1, ROLE_AGENT, " +
				gen.generateAppId() + ", " + gen.generateAppSecret());
	}

}
