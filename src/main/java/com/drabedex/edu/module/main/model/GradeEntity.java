/*
 * Gson target for getGrades' list and a LitePal table; no accessors.
 */
package com.drabedex.edu.module.main.model;

import org.litepal.crud.LitePalSupport;

public class GradeEntity extends LitePalSupport {

	int id;
	String name;
}
