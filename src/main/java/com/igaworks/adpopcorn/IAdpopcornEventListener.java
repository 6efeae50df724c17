package com.igaworks.adpopcorn;

public interface IAdpopcornEventListener {
}
