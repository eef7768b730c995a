/*
 * Wraps version-check data in a non-static inner class, so each GetVersions instance keeps a
 * reference to its enclosing GetVersion.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;

public class GetVersion extends BaseEntity{
	public GetVersions data;
	public class GetVersions implements Serializable{
		public String version_subject;
		public String version_content;
		public String version_file_apk;
		public String file_size;
		public int has_update;
		public String force_update;
	}
	
}
