package net.lorratra.bukkitinstall;

public class Configuration {

}
