// Stand-in for the Facebook SDK's LoginResult: what a completed login hands its callback.
package com.facebook.login;

public class LoginResult {
}
