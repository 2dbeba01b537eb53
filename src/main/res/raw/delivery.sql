INSERT INTO delivery (area_code, name, type) VALUES (100010000, '北京', 1);
INSERT INTO delivery (area_code, name, type) VALUES (200010000, '上海', 1);
INSERT INTO delivery (area_code, name, type) VALUES (300110000, '广州', 1);
INSERT INTO delivery (area_code, name, type) VALUES (300210000, '深圳', 1);
INSERT INTO delivery (area_code, name, type) VALUES (400010000, '成都', 1);
INSERT INTO delivery (area_code, name, type) VALUES (500010000, '杭州', 1);
