package com.google.firebase.inappmessaging.model;

/**
 * Stand-in for Firebase In-App Messaging's action model (com.google.firebase:firebase-inappmessaging).
 */
public class Action {
}
