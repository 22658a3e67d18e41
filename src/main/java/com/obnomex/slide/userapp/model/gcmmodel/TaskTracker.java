package com.obnomex.slide.userapp.model.gcmmodel;

public class TaskTracker {

}
