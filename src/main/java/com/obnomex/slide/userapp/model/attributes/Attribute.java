package com.obnomex.slide.userapp.model.attributes;

import java.io.Serializable;

public class Attribute implements Serializable {

}
