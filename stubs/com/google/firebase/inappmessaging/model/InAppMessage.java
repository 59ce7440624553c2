package com.google.firebase.inappmessaging.model;

/**
 * Stand-in for Firebase In-App Messaging's message model (com.google.firebase:firebase-inappmessaging).
 */
public class InAppMessage {
}
