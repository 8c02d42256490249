// Stand-in for the cloud voice/IM SDK's model.Response (base of the SDK's reply models); no cloud behind it.
package com.brinofen.phone.core.voice.model;

import java.io.Serializable;

public class Response implements Serializable {

	private static final long serialVersionUID = -7615632581428853512L;

}
