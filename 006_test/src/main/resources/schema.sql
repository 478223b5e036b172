CREATE TABLE IF NOT EXISTS sp_sms_channel (
    id           BIGINT AUTO_INCREMENT PRIMARY KEY,
    code         VARCHAR(63)   NOT NULL,
    signature    VARCHAR(63)   NOT NULL,
    status       INT           NOT NULL,
    api_key      VARCHAR(255),
    api_secret   VARCHAR(255),
    callback_url VARCHAR(255),
    remark       VARCHAR(255),
    api_extras   VARCHAR(1024),
    creator      VARCHAR(64),
    create_time  TIMESTAMP,
    updater      VARCHAR(64),
    update_time  TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sp_sms_template (
    id              BIGINT AUTO_INCREMENT PRIMARY KEY,
    type            INT           NOT NULL,
    status          INT           NOT NULL,
    code            VARCHAR(63)   NOT NULL UNIQUE,
    name            VARCHAR(63)   NOT NULL,
    content         VARCHAR(255)  NOT NULL,
    remark          VARCHAR(255),
    params          VARCHAR(255),
    api_template_id VARCHAR(63)   NOT NULL,
    channel_id      BIGINT        NOT NULL,
    channel_code    VARCHAR(63)   NOT NULL,
    creator         VARCHAR(64),
    create_time     TIMESTAMP,
    updater         VARCHAR(64),
    update_time     TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sp_sms_code (
    id          BIGINT AUTO_INCREMENT PRIMARY KEY,
    mobile      VARCHAR(20)   NOT NULL,
    code        VARCHAR(10)   NOT NULL,
    scene       INT           NOT NULL,
    create_ip   VARCHAR(64),
    today_index INT           NOT NULL,
    used        BOOLEAN       NOT NULL,
    used_ip     VARCHAR(64),
    used_time   TIMESTAMP,
    create_time TIMESTAMP     NOT NULL
);

CREATE TABLE IF NOT EXISTS sp_sms_log (
    id               BIGINT AUTO_INCREMENT PRIMARY KEY,
    channel_id       BIGINT,
    channel_code     VARCHAR(63),
    template_id      BIGINT,
    template_code    VARCHAR(63),
    template_type    INT,
    template_content VARCHAR(255),
    template_params  VARCHAR(255),
    api_template_id  VARCHAR(63),
    mobile           VARCHAR(20),
    user_id          VARCHAR(64),
    send_status      INT           NOT NULL,
    send_time        TIMESTAMP,
    send_code        INT,
    send_msg         VARCHAR(255),
    api_send_code    VARCHAR(63),
    api_send_msg     VARCHAR(255),
    api_request_id   VARCHAR(255),
    api_serial_no    VARCHAR(255),
    receive_status   INT           NOT NULL,
    receive_time     TIMESTAMP,
    api_receive_code VARCHAR(63),
    api_receive_msg  VARCHAR(255)
);
