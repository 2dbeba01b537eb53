INSERT INTO city (city_id, city_url, city_name, short_name, pinyin, status, ishot, lastvisit, isvirtual, pid, hasdistrict) VALUES (100010000, 'beijing', '北京', '北京', 'beijing', 1, 1, 0, 0, 0, 1);
INSERT INTO city (city_id, city_url, city_name, short_name, pinyin, status, ishot, lastvisit, isvirtual, pid, hasdistrict) VALUES (200010000, 'shanghai', '上海', '上海', 'shanghai', 1, 1, 0, 0, 0, 1);
INSERT INTO city (city_id, city_url, city_name, short_name, pinyin, status, ishot, lastvisit, isvirtual, pid, hasdistrict) VALUES (300110000, 'guangzhou', '广州', '广州', 'guangzhou', 1, 1, 0, 0, 0, 1);
INSERT INTO city (city_id, city_url, city_name, short_name, pinyin, status, ishot, lastvisit, isvirtual, pid, hasdistrict) VALUES (300210000, 'shenzhen', '深圳', '深圳', 'shenzhen', 1, 0, 0, 0, 0, 1);
INSERT INTO city (city_id, city_url, city_name, short_name, pinyin, status, ishot, lastvisit, isvirtual, pid, hasdistrict) VALUES (400010000, 'chengdu', '成都', '成都', 'chengdu', 1, 0, 0, 0, 0, 1);
INSERT INTO city (city_id, city_url, city_name, short_name, pinyin, status, ishot, lastvisit, isvirtual, pid, hasdistrict) VALUES (500010000, 'hangzhou', '杭州', '杭州', 'hangzhou', 1, 0, 0, 0, 0, 1);
