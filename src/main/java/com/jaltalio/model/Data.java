/*
 * Holds three lists of records, one per kind; each record is a set of public string fields, and
 * the three record classes share identical fields but stay distinct types.
 */
package com.jaltalio.model;

import java.util.ArrayList;

public class Data {

	/**
	 * Non-static inner class, so each instance needs an enclosing Data object.
	 */
	public class Tricks {
		public String id;

		public String name;

		public String text;

		public String rating;

		public String thumbnail;

		public String youtubelink;

		public String downloadlink;
	}

	public class Combos {
		public String id;

		public String name;

		public String text;

		public String rating;

		public String thumbnail;

		public String youtubelink;

		public String downloadlink;
	}

	public class Videos {
		public String id;

		public String name;

		public String text;

		public String rating;

		public String thumbnail;

		public String youtubelink;

		public String downloadlink;
	}

	public ArrayList<Tricks> Tricks;

	public ArrayList<Combos> Combos;

	public ArrayList<Videos> Videos;

}
