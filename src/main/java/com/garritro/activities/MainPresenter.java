/*
 * Holds an empty placeholder presenter method with no behaviour.
 */
package com.garritro.activities;

class MainPresenter {

    public void showHomeFragment() {}

}
