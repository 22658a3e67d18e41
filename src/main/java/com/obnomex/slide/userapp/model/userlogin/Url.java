package com.obnomex.slide.userapp.model.userlogin;

public class Url {

}
