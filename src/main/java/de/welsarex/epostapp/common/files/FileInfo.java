/*
 * Mutable result of FileInfoResolver; strings start empty, lastModified null and isSafe false.
 */
package de.welsarex.epostapp.common.files;

public class FileInfo {
	public String title = "";
	public String name = "";
	public String path = "";
	public String description = "";
	public Long lastModified = null;
	public boolean isSafe = false;
}
