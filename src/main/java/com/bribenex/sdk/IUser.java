/*
 * A channel's user plugin; FUser picks UCUser or HQUser and forwards its calls to it.
 */
package com.bribenex.sdk;

public interface IUser {
	void login();

	void login(int flag);

	void userCenter();

	void logout();

	void exit();

	void doSdkAntiAddictionQuery();

	void show();

	void hide();

	void upgrade(PlayerParams data);

	void createPlayer(PlayerParams data);

	void upLoadRoleInfo(PlayerParams data);
}
