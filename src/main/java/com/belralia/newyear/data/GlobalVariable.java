package com.belralia.newyear.data;

public class GlobalVariable {
}
