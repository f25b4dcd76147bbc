// Stands in for Minecraft's ChatFormatting: the colours Main uses, printing as their codes.
package net.minecraft;

public enum ChatFormatting {
	GREEN('a'), RED('c'), LIGHT_PURPLE('d');

	private final char code;

	ChatFormatting(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
