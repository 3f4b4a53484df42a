package com.misalin.ui.activities;

public interface SocialActivity$OnItemSelectedListener
{
}
