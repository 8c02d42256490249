package com.rentarix.tdapp.bean.jsonbean;

import java.io.Serializable;

/**
 * Base of the beans Gson fills from the server's json replies.
 */
public class JsonEntity implements Serializable {

	/**
	 * Subclasses are Serializable through this base. Each one declares its own serialVersionUID.
	 */
	private static final long serialVersionUID = 4163271350520313856L;

}
