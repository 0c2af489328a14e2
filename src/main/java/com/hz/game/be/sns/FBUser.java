/*
 * Holds a user's id and names as public strings, null until assigned.
 */
package com.hz.game.be.sns;

class FBUser {
    public String id;
    public String name;
    public String firstName;
    public String lastName;
}
