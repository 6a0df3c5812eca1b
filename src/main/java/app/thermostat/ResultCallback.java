package app.thermostat;

public interface ResultCallback {
    public void onComplete2(String token);
    public void onFailure(String error, String email);
}
