// Stand-in for Facebook's login result; the project reads nothing from it.
package com.facebook.login;

public class LoginResult {
    LoginResult() {
    }
}
